// Stand-in for the school server's database: tables of JSON records kept in memory, seeded from seed.json.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tables are arrays of objects under the seed's top-level keys; every record is keyed by "id". */
final class Store {
    /** "@day+N HH:mm" (or "@day-N") in the seed: epoch seconds relative to today's midnight on the server. */
    private static final Pattern DAY = Pattern.compile("@day([+-]\\d+)(?: (\\d\\d):(\\d\\d))?");
    final JsonObject db;

    Store(JsonObject seed) {
        db = seed;
        resolveTimes(db);
    }

    static Store seeded() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String text = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/schoolserver/seed.json")), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Replaces the seed's "@base/" prefix with the server's base URL, once it is known. */
    void rebase(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("@base/")) en.setValue(new JsonPrimitive(base + v.getAsString().substring(6)));
                else rebase(v, base);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) rebase(x, base);
        }
    }

    private static void resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = DAY.matcher(v.getAsString());
                    if (m.matches()) en.setValue(new JsonPrimitive(dayTime(m)));
                } else resolveTimes(v);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveTimes(x);
        }
    }

    private static long dayTime(Matcher m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
        c.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        return c.getTimeInMillis() / 1000;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    JsonArray t(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String table, String key, Object value) {
        for (JsonElement e : t(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The record with this id, or a refusal naming what was not found. */
    JsonObject get(String table, Object id) {
        JsonObject o = id == null ? null : find(table, "id", id);
        if (o == null) throw new Refusal(404, "No such " + table + " record: " + id);
        return o;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement e : t(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId(table));
        t(table).add(o);
        return o;
    }

    boolean remove(String table, Object id) {
        JsonObject o = find(table, "id", id);
        return o != null && t(table).remove(o);
    }

    /** One page as BasePageListEntity and the *Entity pages read it: data, total, per_page, current_page, last_page. */
    static JsonObject page(List<? extends JsonElement> all, int page, int rows) {
        page = Math.max(page, 1);
        rows = rows <= 0 ? 10 : rows;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) data.add(all.get(i));
        JsonObject p = new JsonObject();
        p.add("data", data);
        p.addProperty("total", all.size());
        p.addProperty("per_page", rows);
        p.addProperty("current_page", page);
        p.addProperty("last_page", Math.max(1, (all.size() + rows - 1) / rows));
        return p;
    }

    /** A copy of o with only these keys (absent keys left out). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject p = new JsonObject();
        for (String k : keys) if (o.has(k)) p.add(k, o.get(k).deepCopy());
        return p;
    }

    static boolean has(JsonArray a, Object v) {
        String s = v instanceof JsonElement ? ((JsonElement) v).getAsString() : String.valueOf(v);
        for (JsonElement e : a) if (e.getAsString().equals(s)) return true;
        return false;
    }

    static JsonArray arr(Object... vs) {
        JsonArray a = new JsonArray();
        for (Object v : vs) a.add(v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        return a;
    }
}
