// Stand-in for the app's own REST server (base URL https://dev.service.example/api/ in the code,
// setting "api_url"): a small in-memory HTTP server for the endpoints the app calls (code, refresh,
// touch, disconnect, get_refresh_token, hello, shared_with_me, subscribe, playlists, public_playlists,
// search, songs). It knows one account; subscribe never verifies a purchase. Runs and tests start it
// on 127.0.0.1 (java server.ApiServer [port]).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {
    public static final int OWNER_ID = 1;
    public static final String EMAIL = "zpevak@example.com";
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, Integer> longtermTokens = new HashMap<>();
    private final Map<String, JsonObject> songs = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final JsonArray publicPlaylists = new JsonArray();
    private int lastId;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts the server; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A long-term token as the web editor's QR code carries it. */
    public synchronized String issueLongtermToken() {
        return issue(longtermTokens, "q");
    }

    public synchronized String issueRefreshToken() {
        return issue(refreshTokens, "r");
    }

    /** Every access token given so far stops working (as when they expire). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** A public playlist as the app reads it: {"id", "author", "playlist": {"playlist": {"id", "name"}, "songs": [...]}}. */
    public synchronized void addPublicPlaylist(JsonObject publicPlaylist) {
        publicPlaylists.add(publicPlaylist);
    }

    private String issue(Map<String, Integer> tokens, String prefix) {
        String token = prefix + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, OWNER_ID);
        return token;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            switch (path) {
                case "code/":
                    if (q.getOrDefault("code", "").isEmpty()) { send(ex, 400, detail("no code")); return; }
                    send(ex, 200, tokens(issueRefreshToken()));
                    return;
                case "refresh/":
                    if (!refreshTokens.containsKey(q.get("refresh_token"))) { send(ex, 401, detail("invalid refresh token")); return; }
                    send(ex, 200, tokens(null));
                    return;
                case "disconnect/":
                    accessTokens.remove(q.get("code"));
                    refreshTokens.clear();
                    send(ex, 200, new JsonObject());
                    return;
                default:
            }
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, detail("Authentication credentials were not provided."));
                return;
            }
            if (path.equals("touch/")) send(ex, 200, owner());
            else if (path.equals("hello/")) send(ex, 200, object("hello", EMAIL));
            else if (path.equals("get_refresh_token/")) send(ex, 200, tokens(issueRefreshToken()));
            else if (path.equals("shared_with_me/")) send(ex, 200, new JsonArray());
            else if (path.equals("subscribe/")) {
                JsonObject o = object("status_message", "not verified");
                o.addProperty("status_code", 0);
                send(ex, 200, o);
            } else if (path.equals("public_playlists/")) send(ex, 200, publicPlaylists);
            else if (path.equals("search/")) send(ex, 200, search(q.getOrDefault("query", ""), q.getOrDefault("page", "1")));
            else if (path.startsWith("songs/")) store(ex, method, songs, path.equals("songs/no-id/"), "source_type", "source_id");
            else if (path.startsWith("playlists/")) {
                String id = path.substring("playlists/".length()).replace("/", "");
                if (method.equals("GET") && !id.isEmpty()) {
                    JsonObject p = playlists.values().stream().filter(o -> id.equals(o.get("id").getAsString())).findFirst().orElse(null);
                    if (p == null) send(ex, 404, detail("Not found."));
                    else send(ex, 200, p);
                } else store(ex, method, playlists, id.equals("no-id"), "source_id", "source_id");
            } else send(ex, 404, detail("Not found."));
        } catch (RuntimeException e) {
            send(ex, 400, detail(String.valueOf(e.getMessage())));
        }
    }

    private boolean authorized(String header) {
        if (header == null) return false;
        if (header.startsWith("Token ")) return longtermTokens.containsKey(header.substring(6));
        if (header.startsWith("Bearer google-oauth2 ")) return accessTokens.containsKey(header.substring(21));
        return false;
    }

    /** GET lists all, POST stores one object or an array, DELETE (with a body) removes one. */
    private void store(HttpExchange ex, String method, Map<String, JsonObject> items, boolean noId,
                       String key1, String key2) throws IOException {
        if (method.equals("GET")) {
            JsonArray all = new JsonArray();
            items.values().forEach(all::add);
            send(ex, 200, all);
            return;
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        if (method.equals("DELETE") && noId) {
            items.remove(key(body.getAsJsonObject(), key1, key2));
        } else if (method.equals("POST")) {
            JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (!body.isJsonArray()) list.add(body);
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("owner_id", OWNER_ID);
                if (!o.has("id") || o.get("id").isJsonNull()) o.addProperty("id", ++lastId);
                items.put(key(o, key1, key2), o);
            }
        } else {
            send(ex, 405, detail("Method not allowed."));
            return;
        }
        send(ex, 200, new JsonObject());
    }

    private static String key(JsonObject o, String key1, String key2) {
        return o.get(key1).getAsString() + "/" + o.get(key2).getAsString();
    }

    /** Songs whose name, author or text holds the query (case and accents as typed), PAGE_SIZE a page. */
    private JsonObject search(String query, String page) {
        String needle = query.toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray(), slice = new JsonArray();
        for (JsonObject s : songs.values()) {
            for (String field : new String[]{"name", "author_name", "text"}) {
                JsonElement v = s.get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                    results.add(s);
                    break;
                }
            }
        }
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE, pages = Math.max(1, (results.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, results.size()); i++) slice.add(results.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("count", results.size());
        o.add("results", slice);
        o.addProperty("last", Integer.parseInt(page) >= pages);
        o.addProperty("page", Integer.parseInt(page));
        o.addProperty("pages", pages);
        return o;
    }

    private JsonObject tokens(String refreshToken) {
        JsonObject o = object("access_token", issue(accessTokens, "a"));
        if (refreshToken != null) o.addProperty("refresh_token", refreshToken);
        o.addProperty("expires_in", 3600);
        o.addProperty("token_type", "Bearer");
        o.addProperty("owner_id", OWNER_ID);
        return o;
    }

    private static JsonObject owner() {
        JsonObject o = object("email", EMAIL);
        o.addProperty("id", OWNER_ID);
        o.addProperty("first_name", "Jan");
        o.addProperty("last_name", "Zpěvák");
        return o;
    }

    private static JsonObject detail(String message) {
        return object("detail", message);
    }

    private static JsonObject object(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println(s.url());
    }
}
