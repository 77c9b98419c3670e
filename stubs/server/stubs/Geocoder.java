/*
 * Stands in for Google's reverse geocoding API (https://maps.googleapis.com/maps/api/geocode/json?latlng=lat,lng):
 * answers the nearest place of stubs/data.json within 60 km as a "locality" address component, and no results
 * farther away.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Unlike Google's service, which needs an API key and answers REQUEST_DENIED without one, this
 * handler reads only latlng and ignores any key or language; it gives at most one result, with
 * only locality, state and a fixed country, and gives none beyond 60 km.
 */
class Geocoder {
    private static final double MAX_KM = 60;

    static HttpHandler handler(Backend backend) {
        return exchange -> {
            try {
                JsonObject reply = new JsonObject();
                JsonArray results = new JsonArray();
                Map<String, String> q = Backend.parseQuery(exchange.getRequestURI().getRawQuery());
                String[] latlng = q.containsKey("latlng") ? q.get("latlng").split(",") : new String[0];
                if (!exchange.getRequestURI().getPath().endsWith("/json") || latlng.length != 2) {
                    reply.addProperty("status", "INVALID_REQUEST");
                } else {
                    double lat = Double.parseDouble(latlng[0].trim()), lng = Double.parseDouble(latlng[1].trim());
                    JsonObject nearest = null;
                    double best = MAX_KM;
                    for (JsonObject place : backend.places()) {
                        double km = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                        if (km <= best) {
                            best = km;
                            nearest = place;
                        }
                    }
                    if (nearest != null) {
                        JsonArray components = new JsonArray();
                        components.add(component(nearest.get("name").getAsString(), "locality"));
                        components.add(component(nearest.get("state").getAsString(), "administrative_area_level_1"));
                        components.add(component("India", "country"));
                        JsonObject result = new JsonObject();
                        result.add("address_components", components);
                        result.addProperty("formatted_address", nearest.get("name").getAsString() + ", " + nearest.get("state").getAsString() + ", India");
                        results.add(result);
                    }
                    reply.addProperty("status", nearest != null ? "OK" : "ZERO_RESULTS");
                }
                reply.add("results", results);
                Backend.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }

    private static JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        component.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
