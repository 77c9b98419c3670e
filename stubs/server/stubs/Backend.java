/*
 * Stands in for SyroTra's REST backend: the ticketing API (https://ticketing.example/api/v1/) and the events API
 * (https://events.example/api/v1/), with the images, booking pages and ticket PDFs their replies link to.
 * In-memory data seeded from stubs/server/stubs/data.json; every reply is computed from the request and that data.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Holds the seeded accounts, events and tokens in memory and answers both servers through handler:
 * serve logs each request, applies any queued failure, resolves the Token header to an account,
 * and hands /api/v1/ paths to api and all others to file. Routing and data work run while holding
 * this object's lock, as do the public query methods. The public lists record what the app sent,
 * and reset clears them. Every link a reply carries starts with ticketingBase, and every event and
 * ticket date counts days from today.
 */
public class Backend {
    /**
     * Sent as error_type in every body that error builds.
     */
    static final int SYROTRA_ERROR = 1008;

    /** FCM devices as stored: id, reg_id, dev_id, name, type, user, city, is_active. */
    public final List<JsonObject> devices = new CopyOnWriteArrayList<>();
    /** Bodies of fcm/notifications/delivered/, opened/ and dismissed/. */
    public final List<JsonObject> delivered = new CopyOnWriteArrayList<>();
    public final List<JsonObject> opened = new CopyOnWriteArrayList<>();
    public final List<JsonObject> dismissed = new CopyOnWriteArrayList<>();
    /** Each {user, model, id, vote, likes}. */
    public final List<JsonObject> votes = new CopyOnWriteArrayList<>();
    /** Addresses a password reset mail went to. */
    public final List<String> resetMails = new CopyOnWriteArrayList<>();
    /** Every request as "METHOD /path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * The parsed data.json. Users and events are edited only through the copies in users and
     * events; tickets, cities, categories, featured, filters and page_size are read straight from
     * it.
     */
    private JsonObject data;
    /**
     * Working accounts: register and social sign-in append to it, and updateProfile, updatePhoto
     * and vote change entries in place.
     */
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    /**
     * Token key to the account object it signs in. tokenOf finds keys by object identity, so each
     * value is the same object held in users, and edits to an account show through its token at
     * once.
     */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /**
     * Uploaded photo bytes by their stored path under /media/users/; file serves these before any
     * generated image.
     */
    private final Map<String, byte[]> photos = new HashMap<>();
    /**
     * Path suffixes queued by failNext; each one fails one request and is then removed.
     */
    private final List<String> failing = new ArrayList<>();
    /**
     * The date of the last reset. starts_in values count days from it, so event and ticket dates
     * move with the day the backend was reset, not with each request.
     */
    private LocalDate today;
    /** Base addresses of the two servers, e.g. "http://127.0.0.1:1234/". */
    String ticketingBase = "", eventsBase = "";

    /**
     * Loads the seed at once, so a new backend answers without a separate reset call.
     */
    public Backend() {
        reset();
    }

    /** Back to data.json's state. */
    public synchronized void reset() {
        // data.json is looked up in this class's package; if it is absent the stream is null and
        // the reader's constructor throws.
        InputStream in = Backend.class.getResourceAsStream("data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // today is set here and nowhere else, so dates stay fixed between resets even across
        // midnight.
        today = LocalDate.now();
        users.clear();
        // Accounts and events are deep-copied, so votes and profile edits change the copies and
        // never the parsed data.
        for (JsonElement u : data.getAsJsonArray("users")) users.add(u.getAsJsonObject().deepCopy());
        events.clear();
        for (JsonElement e : data.getAsJsonArray("events")) events.add(e.getAsJsonObject().deepCopy());
        // Dropping tokens signs every client out: a key handed out before the reset no longer
        // resolves, and the events server answers it 401.
        tokens.clear();
        photos.clear();
        failing.clear();
        // The public record lists are emptied too, so a test starts from empty lists after a
        // reset.
        devices.clear();
        delivered.clear();
        opened.clear();
        dismissed.clear();
        votes.clear();
        resetMails.clear();
        requests.clear();
    }

    /** The account as rest-auth/user/ gives it, or null. */
    public synchronized JsonObject user(String emailOrUsername) {
        // Matches e-mail or username, ignoring case; userJson returns a deep copy, so later edits
        // to the account do not show in a result already taken.
        JsonObject u = findUser(emailOrUsername);
        return u == null ? null : userJson(u);
    }

    /** The event as its detail gives it to a logged-out user, or null. */
    public synchronized JsonObject event(String slug) {
        // Passes no user and asks for pages, so is_liked is false and the pages field is included.
        JsonObject e = findEvent(slug);
        return e == null ? null : eventJson(e, null, true);
    }

    /** Slugs the user liked. */
    public synchronized List<String> liked(String emailOrUsername) {
        List<String> slugs = new ArrayList<>();
        // Needs an existing account: for an unknown one findUser gives null and this line throws
        // NullPointerException rather than giving an empty list.
        for (JsonElement s : findUser(emailOrUsername).getAsJsonArray("liked")) slugs.add(s.getAsString());
        return slugs;
    }

    /** The user's token key, as rest-auth/v2/login/ gives it. */
    public synchronized String login(String emailOrUsername) {
        // Reuses the account's key if it already has one, so this gives the same key the app got
        // from signing in.
        return tokenOf(findUser(emailOrUsername));
    }

    /** The next request whose path ends with pathSuffix answers 500. */
    public synchronized void failNext(String pathSuffix) {
        // Entries stack: two calls with one suffix fail the next two requests whose paths end with
        // it.
        failing.add(pathSuffix);
    }

    /**
     * Each server gets its own handler; with eventsApi true every /api/v1/ call needs a known
     * token. Any exception from serve, malformed JSON in a body included, becomes a 500 JSON
     * error, and the exchange is closed in every case.
     */
    HttpHandler handler(boolean eventsApi) {
        return exchange -> {
            try {
                serve(exchange, eventsApi);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "application/json", error(9500, "Something went wrong. Please try again").toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }

    private void serve(HttpExchange ex, boolean eventsApi) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        // Logged before the failure check and authentication, so requests answered by a queued
        // failure or refused for their token still show in requests.
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> query = parseQuery(rawQuery);
        // The body is read before the lock is taken, so one slow upload does not hold up other
        // requests; only the routing and data work below run under the lock.
        byte[] body = readAll(ex.getRequestBody());
        Reply reply;
        synchronized (this) {
            String failed = null;
            // Keeps the last matching suffix; remove then drops the first entry equal to it, so
            // duplicate entries are used up one per request.
            for (String f : failing) if (path.endsWith(f)) failed = f;
            if (failed != null) {
                failing.remove(failed);
                // Checked ahead of authentication and routing, so a queued failure also hits file
                // paths and calls without a token.
                reply = new Reply(500, error(9500, "Server is busy. Please try again"));
            } else if (path.startsWith("/api/v1/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Only the form "Token <key>" is read; substring(6) skips the six characters of
                // "Token ". A missing header, another scheme or an unknown key all leave user
                // null.
                JsonObject user = auth != null && auth.startsWith("Token ") ? tokens.get(auth.substring(6)) : null;
                // The events server refuses any anonymous call; the ticketing server passes null
                // on and lets each endpoint decide.
                if (eventsApi && user == null) {
                    reply = new Reply(401, error(9401, "Invalid token."));
                } else {
                    // substring(8) strips the eight characters of "/api/v1/", e.g.
                    // "/api/v1/events/" reaches api as "events/".
                    reply = api(method, path.substring(8), query, body, user, ex.getRequestHeaders().getFirst("Content-Type"));
                }
            } else {
                reply = file(path);
            }
        }
        // JSON replies go out with an explicit UTF-8 charset; file replies carry the type file
        // chose.
        if (reply.json != null) {
            send(ex, reply.status, "application/json; charset=utf-8", reply.json.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, reply.status, reply.type, reply.bytes);
        }
    }

    /**
     * Routes on exact method and path strings, trailing slash included, in the order written; the
     * first match answers and anything unmatched ends in the 404 at the bottom. Endpoints other
     * than rest-auth/user/, the bucket list, votes and the users/ paths work without a token, and
     * where they take a user it only sets is_liked.
     */
    private Reply api(String method, String path, Map<String, String> q, byte[] body, JsonObject user, String contentType) {
        Matcher m;
        // json turns an empty or non-object body into an empty object, so a missing field reaches
        // the handlers as null through str.
        if (method.equals("POST") && path.equals("rest-auth/registration/v2/")) return register(json(body));
        if (method.equals("POST") && path.equals("rest-auth/v2/login/")) return signIn(json(body));
        if (method.equals("POST") && path.equals("rest-auth/password/reset/")) return resetPassword(json(body));
        // Google's credential arrives as code and Facebook's as access_token; social treats both
        // the same way.
        if (method.equals("POST") && path.equals("rest-auth/google/")) return social("google", str(json(body), "code"));
        if (method.equals("POST") && path.equals("rest-auth/facebook/")) return social("facebook", str(json(body), "access_token"));
        if (method.equals("GET") && path.equals("rest-auth/user/")) {
            return user == null ? unauthorized() : new Reply(200, userJson(user));
        }
        if (method.equals("GET") && path.equals("cities/")) return new Reply(200, cities(null));
        if (method.equals("GET") && path.equals("search/city/")) return new Reply(200, cities(q.get("term")));
        if (method.equals("GET") && path.equals("categories/")) return new Reply(200, categories());
        // The seeded filters go out exactly as stored.
        if (method.equals("GET") && path.equals("filters/")) return new Reply(200, data.get("filters"));
        if (method.equals("GET") && path.equals("events/featured_items/")) return new Reply(200, featured(q.get("city"), user));
        // The bare path "events/" is passed on so page can build the next link.
        if (method.equals("GET") && path.equals("events/")) return eventList(path, q, user);
        if (method.equals("GET") && path.equals("events/user_bucketlist/")) {
            if (user == null) return unauthorized();
            List<JsonObject> liked = new ArrayList<>();
            // Kept in the order the user liked them, not sorted as the events list is.
            for (JsonElement s : user.getAsJsonArray("liked")) liked.add(findEvent(s.getAsString()));
            return new Reply(200, page(liked, path, q, user));
        }
        // matches needs the whole path, so only events/<slug>/detail/ with nothing after it is a
        // detail. pages is added when expand contains "pages" anywhere, e.g. expand=pages or
        // expand=venue,pages.
        if (method.equals("GET") && (m = Pattern.compile("events/([^/]+)/detail/").matcher(path)).matches()) {
            JsonObject e = findEvent(m.group(1));
            if (e == null) return new Reply(404, error(9404, "Event not found."));
            return new Reply(200, eventJson(e, user, q.containsKey("expand") && q.get("expand").contains("pages")));
        }
        if (method.equals("GET") && path.equals("votes/up/")) return vote(q, user);
        // Group 2 is null for the bare users/<pk>/ path, which only PATCH uses; any other method
        // on these paths passes the token and pk checks and then falls through to the final 404.
        if ((m = Pattern.compile("users/(\\d+)/(update_photo/|tickets/)?").matcher(path)).matches()) {
            if (user == null) return unauthorized();
            // The pk in the path must be the token's own account, or the reply is 403 before the
            // method is looked at.
            if (user.get("pk").getAsInt() != Integer.parseInt(m.group(1))) return new Reply(403, error(9403, "You do not have permission to perform this action."));
            if (method.equals("PATCH") && m.group(2) == null) return updateProfile(user, json(body));
            if (method.equals("POST") && "update_photo/".equals(m.group(2))) return updatePhoto(user, body, contentType);
            if (method.equals("GET") && "tickets/".equals(m.group(2))) return tickets(user);
        }
        if (method.equals("POST") && path.equals("fcm/devices/")) {
            // Stores the posted object with whatever fields it has, and works without a token.
            JsonObject device = json(body);
            // ids are the list size plus one, so 1, 2, 3 in order of registration; devices only
            // grow until reset empties them, so no id repeats.
            device.addProperty("id", devices.size() + 1);
            devices.add(device);
            return new Reply(201, device);
        }
        if (method.equals("PATCH") && (m = Pattern.compile("fcm/devices/(\\d+)/").matcher(path)).matches()) {
            for (JsonObject device : devices) {
                if (device.get("id").getAsInt() == Integer.parseInt(m.group(1))) {
                    // Each posted field replaces or adds the field of that name, id included if
                    // the body sends one.
                    for (Map.Entry<String, JsonElement> field : json(body).entrySet()) device.add(field.getKey(), field.getValue());
                    return new Reply(200, device);
                }
            }
            return new Reply(404, error(9404, "Device not found."));
        }
        if (method.equals("POST") && (m = Pattern.compile("fcm/notifications/(delivered|opened|dismissed)/").matcher(path)).matches()) {
            JsonObject report = json(body);
            // Each report must name notification_id; its other fields are kept as sent.
            if (!report.has("notification_id")) return new Reply(400, error(9400, "notification_id is required."));
            (m.group(1).equals("delivered") ? delivered : m.group(1).equals("opened") ? opened : dismissed).add(report);
            return new Reply(201, new JsonObject());
        }
        return new Reply(404, error(9404, "Not found."));
    }

    private Reply register(JsonObject body) {
        String email = str(body, "email"), password = str(body, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Reply(400, error(9400, "Email and password are required."));
        }
        // An e-mail equal to some account's username also counts as taken, since findUser checks
        // both fields, ignoring case.
        if (findUser(email) != null) {
            return new Reply(400, error(9910, "A user is already registered with this e-mail address."));
        }
        JsonObject u = newUser(email);
        u.addProperty("password", password);
        // The reply's field is token, where signIn and social answer with key; the new account is
        // signed in at once.
        return new Reply(201, single("token", tokenOf(u)));
    }

    private Reply signIn(JsonObject body) {
        // input_value may be an e-mail or a username.
        JsonObject u = findUser(str(body, "input_value"));
        // The password must match exactly, case included. Accounts with no password, such as those
        // made by social sign-in, always get this 400.
        if (u == null || !u.has("password") || !u.get("password").getAsString().equals(str(body, "password"))) {
            return new Reply(400, error(9901, "Unable to log in with provided credentials."));
        }
        return new Reply(200, single("key", tokenOf(u)));
    }

    private Reply resetPassword(JsonObject body) {
        String input = str(body, "input_value");
        JsonObject u = findUser(input);
        // An account made from a credential without @ has a JSON null email and gets the same 400
        // as an unknown name.
        if (u == null || u.get("email").isJsonNull()) {
            return new Reply(400, error(9902, "No account found for " + input + "."));
        }
        String email = u.get("email").getAsString();
        // No mail is sent; the address is only recorded in resetMails.
        resetMails.add(email);
        return new Reply(200, single("success", "Password reset e-mail has been sent to " + email + "."));
    }

    /**
     * A code or token holding an e-mail address signs in the account of that address; any other value stands for
     * one account of the provider. Either is created at its first sign-in.
     */
    private Reply social(String provider, String credential) {
        if (credential == null || credential.isEmpty()) {
            return new Reply(400, error(9400, "Sign-in with " + provider + " failed: no credential."));
        }
        // e.g. provider google with credential abc gives "google:abc", which ties that credential
        // to one account.
        String uid = provider + ":" + credential;
        // An address credential first looks for an account by e-mail or username; only when that
        // finds nothing does the loop search the stored uids, keeping the first match.
        JsonObject u = credential.contains("@") ? findUser(credential) : null;
        for (JsonObject candidate : users) {
            if (u == null && candidate.has("social") && candidate.get("social").getAsString().equals(uid)) u = candidate;
        }
        if (u == null) {
            // A new account from an address gets that e-mail and a username from its local part;
            // from any other credential it gets a null email and the username user, user2, user3
            // and so on.
            u = newUser(credential.contains("@") ? credential : null);
            // Only new accounts are given a uid; an address credential that found an existing
            // account leaves it as it was.
            u.addProperty("social", uid);
        }
        // tokenOf reuses the account's key, so signing in twice with one credential gives the same
        // key.
        return new Reply(200, single("key", tokenOf(u)));
    }

    private Reply vote(Map<String, String> q, JsonObject user) {
        if (user == null) return unauthorized();
        // Only model=event is handled; id is the numeric event id, not the slug.
        if (!"event".equals(q.get("model")) || q.get("id") == null || q.get("vote") == null) {
            return new Reply(400, error(9400, "model=event, id and vote are required."));
        }
        JsonObject e = null;
        // ids are compared as strings, so id=07 does not find event 7.
        for (JsonObject candidate : events) if (candidate.get("id").getAsString().equals(q.get("id"))) e = candidate;
        if (e == null) return new Reply(404, error(9404, "Event not found."));
        JsonArray liked = user.getAsJsonArray("liked");
        JsonElement slug = e.get("slug");
        // Any vote value other than true, in any case, counts as a vote down.
        boolean up = Boolean.parseBoolean(q.get("vote"));
        // A repeated vote in the same direction changes nothing: with likes_count 5, vote=true
        // gives 6 and a second vote=true still gives 6. A down vote from a user who had not liked
        // the event also leaves the count alone.
        if (up && !liked.contains(slug)) {
            liked.add(slug);
            e.addProperty("likes_count", e.get("likes_count").getAsInt() + 1);
        } else if (!up && liked.contains(slug)) {
            liked.remove(slug);
            e.addProperty("likes_count", e.get("likes_count").getAsInt() - 1);
        }
        JsonObject record = new JsonObject();
        record.addProperty("user", user.get("username").getAsString());
        record.addProperty("model", "event");
        record.addProperty("id", e.get("id").getAsInt());
        record.addProperty("vote", up);
        record.addProperty("likes", e.get("likes_count").getAsInt());
        // Every call that got this far is recorded, including ones that changed no count.
        votes.add(record);
        // likes goes out as a string, e.g. {"likes": "6"}.
        return new Reply(200, single("likes", e.get("likes_count").getAsString()));
    }

    private Reply updateProfile(JsonObject user, JsonObject body) {
        // Only these four account fields are copied; one sent as JSON null keeps its old value, so
        // none can be cleared this way. The edit lands on the object tokens points at, so the
        // caller stays signed in after a username change.
        for (String field : new String[]{"username", "email", "first_name", "last_name"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) user.add(field, body.get(field));
        }
        // Profile fields are merged one by one under any name; photo is skipped, so it changes
        // only through update_photo/.
        if (body.has("profile") && body.get("profile").isJsonObject()) {
            JsonObject profile = user.getAsJsonObject("profile");
            for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("profile").entrySet()) {
                if (!field.getKey().equals("photo") && !field.getValue().isJsonNull()) profile.add(field.getKey(), field.getValue());
            }
        }
        return new Reply(200, userJson(user));
    }

    private Reply updatePhoto(JsonObject user, byte[] body, String contentType) {
        // Reads multipart/form-data by hand: the boundary comes from Content-Type, quoted or not,
        // and the body is split on "--" plus that boundary.
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (b.find()) {
            // ISO-8859-1 maps each byte to one char and back, so binary image bytes survive the
            // trip through String and split.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
                // Only a part named photo with a filename counts, and the first such part wins.
                Matcher h = Pattern.compile("name=\"photo\"; filename=\"([^\"]*)\"").matcher(part);
                // The part's content starts after the blank line that ends its headers.
                int start = part.indexOf("\r\n\r\n");
                if (h.find() && start >= 0) {
                    // Anything but letters, digits, dot, underscore and hyphen becomes an
                    // underscore, e.g. "my pic(1).jpg" gives "my_pic_1_.jpg", so the name stays
                    // one path segment.
                    String name = h.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                    String dir = "/media/users/" + user.get("pk").getAsInt() + "/", stored = dir + name;
                    // A taken name gets a suffix, as file storage does, so each upload has its own address.
                    for (int n = 1; photos.containsKey(stored); n++) stored = dir + name.replaceFirst("(\\.[^.]*)?$", "_" + n + "$1");
                    // A second a.jpg from the same user is stored as a_1.jpg and a third as
                    // a_2.jpg; a name without a dot gets the suffix at its end. substring drops
                    // the last two characters before the next delimiter, the CRLF that ends the
                    // part.
                    photos.put(stored, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    // stored starts with a slash and ticketingBase ends with one, so the first
                    // character is cut to avoid a double slash; the same address goes into the
                    // profile and the reply.
                    user.getAsJsonObject("profile").addProperty("photo", ticketingBase + stored.substring(1));
                    return new Reply(200, single("photo", ticketingBase + stored.substring(1)));
                }
            }
        }
        // Also the answer when Content-Type has no boundary or no part names a photo file.
        return new Reply(400, error(9400, "photo is required."));
    }

    private Reply tickets(JsonObject user) {
        JsonArray list = new JsonArray();
        // Tickets are read from data itself, so they stay as seeded; their dates count from today
        // like event dates.
        for (JsonElement t : data.getAsJsonArray("tickets")) {
            JsonObject ticket = t.getAsJsonObject();
            if (ticket.get("user").getAsInt() != user.get("pk").getAsInt()) continue;
            LocalDate day = today.plusDays(ticket.get("starts_in").getAsInt());
            JsonObject out = new JsonObject();
            out.addProperty("event_name", findEvent(ticket.get("event").getAsString()).get("name").getAsString());
            out.addProperty("date", day.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH)));
            out.add("order_id", ticket.get("order_id"));
            out.add("quantity", ticket.get("quantity"));
            out.add("total", ticket.get("total"));
            // A ticket dated today is still upcoming: starts_in 0 gives true, -1 gives false.
            out.addProperty("is_upcoming", !day.isBefore(today));
            // pdf_url points at the file route, which serves it without a token.
            out.addProperty("pdf_url", ticketingBase + "tickets/order/" + ticket.get("order_id").getAsString() + "/pdf/");
            list.add(out);
        }
        // An account with no tickets gets a 404 with its own code, not an empty list.
        if (list.size() == 0) return new Reply(404, error(9911, "You have not booked any tickets yet."));
        return new Reply(200, list);
    }

    private JsonArray cities(String term) {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("cities")) {
            String name = c.getAsJsonObject().get("name").getAsString();
            // term matches any part of the name after trimming, ignoring case, e.g. "an" finds
            // every name containing "an"; a null term lists all cities.
            if (term != null && !name.toLowerCase(Locale.ROOT).contains(term.trim().toLowerCase(Locale.ROOT))) continue;
            JsonObject city = new JsonObject();
            city.addProperty("name", name);
            city.add("slug", c.getAsJsonObject().get("slug"));
            // mobile_icon is a /media/ PNG path, which file draws for any name, so every city has
            // an image.
            city.addProperty("mobile_icon", ticketingBase + "media/cities/" + c.getAsJsonObject().get("slug").getAsString() + ".png");
            list.add(city);
        }
        return list;
    }

    private JsonArray categories() {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            // Works on a deep copy, so adding icon and item leaves the seeded category unchanged;
            // item repeats the seeded category without icon.
            JsonObject category = c.getAsJsonObject().deepCopy();
            category.addProperty("icon", icon(category.get("slug").getAsString()));
            category.add("item", c.getAsJsonObject().deepCopy());
            list.add(category);
        }
        return list;
    }

    private JsonArray featured(String city, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("featured")) {
            JsonObject item = new JsonObject();
            // An entry naming an event is dropped when that event is not in the city, and
            // otherwise carries the event and its banner.
            if (f.getAsJsonObject().has("event")) {
                JsonObject e = findEvent(f.getAsJsonObject().get("event").getAsString());
                if (city != null && !inCity(e, city)) continue;
                JsonObject event = eventJson(e, user, false);
                item.add("event", event);
                item.add("banner_image", event.getAsJsonObject("posters").get("banner"));
            } else {
                // An entry without an event passes every city filter and shows a null event with
                // its own banner image.
                item.add("event", JsonNull.INSTANCE);
                item.addProperty("banner_image", ticketingBase + "media/featured/" + f.getAsJsonObject().get("banner").getAsString() + ".png");
            }
            list.add(item);
        }
        return list;
    }

    private Reply eventList(String path, Map<String, String> q, JsonObject user) {
        // Every given filter must hold; an absent one does not filter.
        String city = q.get("city"), category = q.get("category"), day = q.get("day"), search = q.get("search");
        List<LocalDate> days = null;
        // An unknown day value gives 400 before any event is looked at.
        if (day != null) {
            days = days(day);
            if (days == null) return new Reply(400, error(9400, "Unknown day: " + day));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events) {
            if (city != null && !inCity(e, city)) continue;
            // category matches the event's category slug or its display name, ignoring case.
            if (category != null && !category.equalsIgnoreCase(e.get("category").getAsString())
                    && !category.equalsIgnoreCase(categoryName(e))) continue;
            if (search != null && !e.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) continue;
            if (days != null) {
                boolean on = false;
                // An event running several days matches when any of the filter's days falls in its
                // run.
                for (LocalDate d : days) on |= runsOn(e, d);
                if (!on) continue;
            }
            found.add(e);
        }
        // Sorted by starts_in, then id: starts_in 2 with id 9 comes before starts_in 3 with id 1.
        Collections.sort(found, (a, b) -> a.get("starts_in").getAsInt() != b.get("starts_in").getAsInt()
                ? a.get("starts_in").getAsInt() - b.get("starts_in").getAsInt() : a.get("id").getAsInt() - b.get("id").getAsInt());
        return new Reply(200, page(found, path, q, user));
    }

    /** The days a day filter stands for: a filter slug or a d-m-yyyy date; null if it is neither. */
    private List<LocalDate> days(String day) {
        List<LocalDate> days = new ArrayList<>();
        switch (day) {
            case "today":
                days.add(today);
                break;
            case "tomorrow":
                days.add(today.plusDays(1));
                break;
            case "this_weekend":
                // From a weekday this gives the coming Saturday and Sunday; on a Saturday, today
                // and tomorrow; on a Sunday, only today.
                LocalDate d = today;
                while (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) d = d.plusDays(1);
                days.add(d);
                if (d.getDayOfWeek() == DayOfWeek.SATURDAY) days.add(d.plusDays(1));
                break;
            default:
                // Day comes first, then month, then a four-digit year; a 31st of February passes
                // the regex, but LocalDate.of throws for it, and that ends in null as well.
                Matcher m = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})").matcher(day);
                if (!m.matches()) return null;
                try {
                    days.add(LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1))));
                } catch (RuntimeException e) {
                    return null;
                }
        }
        return days;
    }

    private JsonObject page(List<JsonObject> found, String path, Map<String, String> q, JsonObject user) {
        // A non-numeric limit or offset throws, and the handler turns that into a 500.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : data.get("page_size").getAsInt();
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        JsonArray results = new JsonArray();
        // Takes items from offset up to offset+limit, exclusive: with 25 found and limit 10,
        // offset 10 gives items 10 to 19 and offset 20 gives 20 to 24.
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) results.add(eventJson(found.get(i), user, false));
        JsonObject page = new JsonObject();
        // count is the full number found, not the page size.
        page.addProperty("count", found.size());
        // next is set only while items remain: offset 10 with limit 10 and 25 found links to
        // offset 20; offset 20 gives 30, which is not below 25, so next is null.
        if (offset + limit < found.size()) {
            // LinkedHashMap keeps the caller's parameter order; put replaces limit and offset
            // where they were or appends them.
            Map<String, String> next = new LinkedHashMap<>(q);
            next.put("limit", String.valueOf(limit));
            next.put("offset", String.valueOf(offset + limit));
            StringBuilder url = new StringBuilder(ticketingBase + "api/v1/" + path);
            for (Map.Entry<String, String> p : next.entrySet()) {
                // Values are encoded again; keys are written as parseQuery decoded them.
                url.append(url.indexOf("?") < 0 ? "?" : "&").append(p.getKey()).append('=').append(encode(p.getValue()));
            }
            page.addProperty("next", url.toString());
        } else {
            page.add("next", JsonNull.INSTANCE);
        }
        page.add("previous", JsonNull.INSTANCE);
        page.add("results", results);
        return page;
    }

    private JsonObject eventJson(JsonObject e, JsonObject user, boolean withPages) {
        String slug = e.get("slug").getAsString();
        LocalDate start = today.plusDays(e.get("starts_in").getAsInt());
        // end is the last day of the run: days 1 gives start itself, days 3 gives two days after
        // start.
        LocalDate end = start.plusDays(e.get("days").getAsInt() - 1);
        JsonObject out = new JsonObject();
        // A field missing from the seed comes out as JSON null, since Gson stores a null element
        // as JsonNull.
        for (String field : new String[]{"id", "slug", "name", "city", "venue", "full_venue", "likes_count", "starting_item_price",
                "starting_variation_price", "max_item_price", "max_variation_price", "event_live", "item_visible", "quota_available"}) {
            out.add(field, e.get(field));
        }
        // A one-day event shows the full date with weekday; a longer one shows "d MMM - d MMM
        // yyyy", with the year only at the end.
        out.addProperty("date", start.equals(end) ? start.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH))
                : start.format(DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)) + " - "
                + end.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)));
        out.addProperty("parent_category", categoryName(e));
        out.addProperty("category_icon", icon(e.get("category").getAsString()));
        // The banner is a generated /media/ PNG, so every event has one.
        out.add("posters", single("banner", ticketingBase + "media/events/" + slug + ".png"));
        // url and description_url both point at the booking page that file serves.
        out.addProperty("url", ticketingBase + "book/" + slug + "/");
        out.addProperty("description_url", ticketingBase + "book/" + slug + "/");
        out.addProperty("resource_url", ticketingBase + "api/v1/events/" + slug + "/detail/");
        out.add("multi_venues", e.has("multi_venues") ? e.get("multi_venues") : new JsonArray());
        // is_liked is false without a user; otherwise it tests the user's liked slugs.
        out.addProperty("is_liked", user != null && user.getAsJsonArray("liked").contains(e.get("slug")));
        // Only the detail endpoint with expand, and event(), ask for pages.
        if (withPages) out.add("pages", e.get("pages"));
        return out;
    }

    /** Algolia's records of the events whose name holds the query. */
    synchronized JsonArray hits(String query) {
        JsonArray hits = new JsonArray();
        for (JsonObject e : events) {
            // A blank or empty query matches every event, since every name contains the empty
            // string.
            if (!e.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) continue;
            JsonObject hit = new JsonObject();
            // objectID carries the event id as a string.
            hit.addProperty("objectID", e.get("id").getAsString());
            hit.add("name", e.get("name"));
            hit.add("slug", e.get("slug"));
            hit.add("city", e.get("city"));
            hit.addProperty("category_icon", icon(e.get("category").getAsString()));
            hits.add(hit);
        }
        return hits;
    }

    /** Geocodable places: the cities and the other places of the data. */
    synchronized List<JsonObject> places() {
        List<JsonObject> places = new ArrayList<>();
        // These are the seeded objects themselves, not copies, so a change by the caller reaches
        // data until the next reset.
        for (JsonElement c : data.getAsJsonArray("cities")) places.add(c.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("places")) places.add(c.getAsJsonObject());
        return places;
    }

    /** Images, booking pages and PDFs the API's replies link to. */
    private Reply file(String path) throws IOException {
        Matcher m;
        // Uploaded photos come first and are always sent as image/jpeg, whatever was uploaded.
        if (photos.containsKey(path)) return new Reply(200, "image/jpeg", photos.get(path));
        // Any other /media/ path ending in .png, seeded or not, gets an 8 by 8 PNG of one colour.
        if (path.startsWith("/media/") && path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // The colour comes from the path's hash with 0x404040 OR-ed in, so each channel is at
            // least 64; String's hash depends only on its characters, so a path gets the same
            // colour on every run.
            int rgb = new Color(path.hashCode() | 0x404040).getRGB();
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        // Matches a booking page, or with ticket.pdf its ticket; an unknown slug falls through and
        // ends in 404.
        if ((m = Pattern.compile("/book/([^/]+)/(ticket\\.pdf)?").matcher(path)).matches() && findEvent(m.group(1)) != null) {
            // Built without a user, so the page shows the same data to every caller.
            JsonObject e = eventJson(findEvent(m.group(1)), null, false);
            if (m.group(2) != null) {
                // The ticket lists name, date and venue on three lines.
                return new Reply(200, "application/pdf", pdf(e.get("name").getAsString(), e.get("date").getAsString(), e.get("full_venue").getAsString()));
            }
            // The page shows Sold out when quota_available is false; otherwise a download link
            // only when event_live and item_visible are both true, else Booking closed.
            String html = "<html><body><h1>" + e.get("name").getAsString() + "</h1><p>" + e.get("date").getAsString() + "</p>"
                    + "<p>From Rs " + lowestPrice(e) + "</p>"
                    + (!e.get("quota_available").getAsBoolean() ? "<p>Sold out</p>"
                    : e.get("event_live").getAsBoolean() && e.get("item_visible").getAsBoolean()
                    ? "<a href=\"" + ticketingBase + "book/" + m.group(1) + "/ticket.pdf\">Download ticket</a>" : "<p>Booking closed</p>")
                    + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if ((m = Pattern.compile("/tickets/order/([^/]+)/pdf/").matcher(path)).matches()) {
            // Looks the order up in the seeded tickets, with no token; an unknown order id ends in
            // 404.
            for (JsonElement t : data.getAsJsonArray("tickets")) {
                JsonObject ticket = t.getAsJsonObject();
                if (ticket.get("order_id").getAsString().equals(m.group(1))) {
                    return new Reply(200, "application/pdf", pdf(findEvent(ticket.get("event").getAsString()).get("name").getAsString(),
                            "Order " + m.group(1), "Quantity " + ticket.get("quantity").getAsString()));
                }
            }
        }
        return new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the given lines. */
    static byte[] pdf(String... lines) {
        // One text object in 14-point F1 starting at x 50, y 780 with 18-point leading; each '
        // operator moves to the next line before showing its string, so the lines stack downward.
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        // Parentheses and backslashes are removed because they would end or escape a PDF string
        // literal.
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        text.append(" ET");
        // Objects are numbered 1 to 5 in array order, and references such as "2 0 R" rely on that
        // order.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Each object's start is recorded for the xref table; char offsets equal byte offsets,
            // and /Length equals the stream's byte count, since ISO-8859-1 below writes every char
            // as one byte, '?' for any it cannot map.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // This is the offset startxref gives at the end.
        int xref = pdf.length();
        // Entry 0 is the free-list head, so Size is the object count plus one, 6 here.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        // Each entry is exactly 20 bytes: a ten-digit offset, a space, 00000, a space, n, a space
        // and a newline.
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonObject newUser(String email) {
        // pk is one more than the largest existing pk, e.g. pks 1, 2 and 5 give 6, so a gap is not
        // refilled.
        int pk = 0;
        for (JsonObject u : users) pk = Math.max(pk, u.get("pk").getAsInt());
        // The username base is the e-mail's local part with characters other than letters, digits,
        // underscore and dot removed, e.g. a.b+c@ gives a.bc.
        String base = email == null ? "user" : email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9_.]", "");
        String username = base;
        // A taken name gets a number from 2 up: a.bc, then a.bc2, a.bc3.
        for (int n = 2; findUser(username) != null; n++) username = base + n;
        JsonObject u = new JsonObject();
        u.addProperty("pk", pk + 1);
        u.addProperty("username", username);
        // A null email is stored as JSON null, which findUser and resetPassword test for.
        u.addProperty("email", email);
        u.addProperty("first_name", "");
        u.addProperty("last_name", "");
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"phone", "gender", "birthday", "photo"}) profile.add(field, JsonNull.INSTANCE);
        u.add("profile", profile);
        // liked starts empty; vote adds and removes slugs.
        u.add("liked", new JsonArray());
        users.add(u);
        return u;
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject out = new JsonObject();
        // Deep copies, so a caller changing the reply cannot reach the account; liked, password
        // and social are left out.
        for (String field : new String[]{"pk", "username", "email", "first_name", "last_name", "profile"}) out.add(field, u.get(field).deepCopy());
        return out;
    }

    private String tokenOf(JsonObject u) {
        // One key per account: an existing key is found by comparing objects by identity and
        // reused.
        for (Map.Entry<String, JsonObject> t : tokens.entrySet()) if (t.getValue() == u) return t.getKey();
        // Otherwise a random UUID without its four dashes, 32 hex characters.
        String key = UUID.randomUUID().toString().replace("-", "");
        tokens.put(key, u);
        return key;
    }

    private JsonObject findUser(String emailOrUsername) {
        if (emailOrUsername == null) return null;
        for (JsonObject u : users) {
            // For each account in list order, e-mail is tried before username; the first account
            // matching either wins.
            for (String field : new String[]{"email", "username"}) {
                // Only the input is trimmed; stored values are compared as they are, ignoring
                // case, and JSON null fields are skipped.
                if (!u.get(field).isJsonNull() && u.get(field).getAsString().equalsIgnoreCase(emailOrUsername.trim())) return u;
            }
        }
        return null;
    }

    private JsonObject findEvent(String slug) {
        // Slugs compare exactly, case included; no match gives null.
        for (JsonObject e : events) if (e.get("slug").getAsString().equals(slug)) return e;
        return null;
    }

    private boolean inCity(JsonObject e, String city) {
        List<String> names = new ArrayList<>();
        names.add(e.get("city").getAsString());
        // The event's own city and every multi_venues city are candidates.
        if (e.has("multi_venues")) for (JsonElement v : e.getAsJsonArray("multi_venues")) names.add(v.getAsJsonObject().get("city").getAsString());
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject known = c.getAsJsonObject();
            // A known slug is first turned into its city's name, since events store names; any
            // other value is compared as given, ignoring case.
            if (known.get("slug").getAsString().equalsIgnoreCase(city)) city = known.get("name").getAsString();
        }
        for (String name : names) if (name.equalsIgnoreCase(city)) return true;
        return false;
    }

    private boolean runsOn(JsonObject e, LocalDate day) {
        LocalDate start = today.plusDays(e.get("starts_in").getAsInt());
        // The run is half-open, start up to start plus days exclusive: days 2 starting today
        // covers today and tomorrow only.
        return !day.isBefore(start) && day.isBefore(start.plusDays(e.get("days").getAsInt()));
    }

    private String categoryName(JsonObject e) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            // Maps the category slug to its seeded name; an unknown slug is returned as it is.
            if (c.getAsJsonObject().get("slug").getAsString().equals(e.get("category").getAsString())) return c.getAsJsonObject().get("name").getAsString();
        }
        return e.get("category").getAsString();
    }

    private static String lowestPrice(JsonObject e) {
        double lowest = Double.MAX_VALUE;
        for (String field : new String[]{"starting_item_price", "starting_variation_price", "max_item_price", "max_variation_price"}) {
            String price = str(e, field);
            // Prices are read as strings, so numbers and numeric strings both parse; null and
            // empty ones are skipped.
            if (price != null && !price.isEmpty()) lowest = Math.min(lowest, Double.parseDouble(price));
        }
        // The smallest is truncated toward zero: "499.99" and "600" give "499". With no price at
        // all the result is "-".
        return lowest == Double.MAX_VALUE ? "-" : String.valueOf((long) lowest);
    }

    private String icon(String categorySlug) {
        return ticketingBase + "media/categories/" + categorySlug + ".png";
    }

    private static Reply unauthorized() {
        return new Reply(401, error(9401, "Invalid token."));
    }

    static JsonObject error(int code, String desc) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error_desc", desc);
        error.addProperty("error_type", SYROTRA_ERROR);
        return error;
    }

    private static JsonObject single(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        // Gives null for a missing key or JSON null; a number comes back as its text.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject json(byte[] body) {
        // An empty body gives an empty object, and so does a non-object value such as an array;
        // malformed JSON throws from the parser and the handler answers 500.
        JsonElement e = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        // A repeated key keeps its last value, and a key without = maps to an empty string;
        // URLDecoder turns + into a space.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static String encode(String value) {
        try {
            // Form encoding turns a space into +, which parseQuery decodes back to a space.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read blocks until data arrives; with a non-empty buffer it gives at least one byte, or
        // -1 at end of stream, so the loop ends only there.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body, whereas 0 would mean chunked; otherwise the exact
        // length is declared.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A reply is either json, sent as application/json, or a type with raw bytes; serve checks
     * json first.
     */
    private static class Reply {
        final int status;
        final JsonElement json;
        final String type;
        final byte[] bytes;

        Reply(int status, JsonElement json) {
            this(status, json, null, null);
        }

        Reply(int status, String type, byte[] bytes) {
            this(status, null, type, bytes);
        }

        private Reply(int status, JsonElement json, String type, byte[] bytes) {
            this.status = status;
            this.json = json;
            this.type = type;
            this.bytes = bytes;
        }
    }
}
