/*
 * Stands in for Algolia's search hosts (https://<appId>-dsn.algolia.net and the others algoliasearch-android uses):
 * POST /1/indexes/{index}/query with {"params": "query=..."} answers {"hits": [...]}, the backend's events whose
 * name holds the query.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Algolia {

    static HttpHandler handler(Backend backend) {
        return exchange -> {
            try {
                String body = new String(Backend.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().matches("/1/indexes/[^/]+/query")) {
                    JsonObject error = new JsonObject();
                    error.addProperty("message", "Not found");
                    error.addProperty("status", 404);
                    Backend.send(exchange, 404, "application/json; charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject request = new JsonParser().parse(body).getAsJsonObject();
                String params = request.has("params") ? request.get("params").getAsString() : "";
                Map<String, String> q = Backend.parseQuery(params);
                String query = q.containsKey("query") ? q.get("query") : "";
                JsonArray hits = backend.hits(query);
                JsonObject reply = new JsonObject();
                reply.add("hits", hits);
                reply.addProperty("nbHits", hits.size());
                // Request headers go unchecked, and page, nbPages and hitsPerPage are fixed with
                // every match in one page; Algolia checks the application ID and API key and pages
                // hits by the page and hitsPerPage parameters.
                reply.addProperty("page", 0);
                reply.addProperty("nbPages", 1);
                reply.addProperty("hitsPerPage", 20);
                reply.addProperty("processingTimeMS", 1);
                reply.addProperty("query", query);
                reply.addProperty("params", params);
                Backend.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }
}
