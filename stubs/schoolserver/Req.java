// Stand-in school server: one call's arguments (query parameters, JSON body) and its caller's session.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final SchoolServer server;
    final Store db;
    final String token;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final List<String> args = new ArrayList<>();
    final JsonObject body;

    Req(SchoolServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.db = server.store;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            query.put(k, v);
            args.add(v);
        }
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(Store.readAll(in), StandardCharsets.UTF_8).trim();
        }
        JsonElement b = text.isEmpty() ? null : JsonParser.parseString(text);
        body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        token = auth == null ? "" : auth.replaceFirst("^\\s*Bearer\\s*", "").trim();
    }

    /** A scalar argument: by its query name, else by its position among the query parameters (Retrofit keeps order). */
    String q(String name, int pos) {
        if (query.containsKey(name)) return query.get(name);
        return pos < args.size() ? args.get(pos) : null;
    }

    int qi(String name, int pos, int dflt) {
        String v = q(name, pos);
        try {
            return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A body value as text (numbers and strings alike), or null when absent or empty. */
    String b(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() ? null : s;
    }

    int bi(String key, int dflt) {
        String v = b(key);
        try {
            return v == null ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    long bl(String key, long dflt) {
        String v = b(key);
        try {
            return v == null ? dflt : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    JsonArray ba(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A body value the caller must give. */
    String need(String key) {
        String v = b(key);
        if (v == null) throw new Refusal(1, "Missing " + key);
        return v;
    }

    SchoolServer.Session session() {
        SchoolServer.Session s = server.sessions.get(token);
        if (s == null) throw new Refusal(302, "Login expired, please log in again");
        return s;
    }

    JsonObject user() {
        return db.get("users", session().userId);
    }

    int uid() {
        return session().userId;
    }

    boolean teacher() {
        return "7".equals(session().identity);
    }
}
