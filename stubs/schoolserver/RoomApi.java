// Stand-in school server: the room's web endpoints (/ClientAPI/<name>, form-encoded POST or GET),
// answered from the same store as the gateway. Each answer is {"result": 0, ...} or a refusal
// {"result": <code>, "msg": ...}.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RoomApi {
    /** Refusal codes of checkroom. */
    static final int NO_ROOM = 4007, WRONG_PASSWORD = 4008, NOT_OPEN = 4010;

    private RoomApi() {
    }

    static JsonObject serve(Store db, String name, HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        try {
            if ("checkroom".equals(name)) return checkRoom(db, p);
            if ("getRoomFileV2".equals(name)) return roomFiles(db, p);
            if ("getCatalogV2".equals(name)) return catalog(db, p);
            if ("bandDucumentV2".equals(name)) return bind(db, p);
            if ("delBandDucumentV2".equals(name)) return unbind(db, p);
            if ("setFileName".equals(name)) return rename(db, p);
            throw new Refusal(404, "No room endpoint " + name);
        } catch (Refusal r) {
            JsonObject o = new JsonObject();
            o.addProperty("result", r.code);
            o.addProperty("msg", r.getMessage());
            return o;
        }
    }

    /**
     * The room of lesson "serial", for a user entering it: the lesson's password must match, and
     * the room is open from before_enter seconds ahead of the start until the end.
     */
    static JsonObject checkRoom(Store db, Map<String, String> p) {
        JsonObject lesson = db.find("lessons", "id", p.get("serial"));
        if (lesson == null) throw new Refusal(NO_ROOM, "The room does not exist");
        if (!lesson.get("pwd").getAsString().equals(p.get("password"))) throw new Refusal(WRONG_PASSWORD, "Wrong room password");
        JsonObject view = LessonApi.lessonView(db, lesson);
        long now = Store.now();
        if (now < LessonApi.l(lesson, "starttime") - view.get("before_enter").getAsLong() || now >= LessonApi.l(lesson, "endtime"))
            throw new Refusal(NOT_OPEN, "The room is not open");
        JsonObject room = Store.pick(view, "serial", "roomname", "roomtype", "starttime", "endtime", "company_id", "is_ai");
        room.addProperty("companyid", view.get("company_id").getAsString());
        room.addProperty("roomlayout", "0".equals(view.get("roomtype").getAsString()) ? "0" : "3");
        room.addProperty("live_introduction", view.get("intro").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("roomrole", p.get("userrole"));
        o.add("room", room);
        return o;
    }

    /** A file (type_id 2) or folder (1) of the store as the room's file lists give it. */
    static JsonObject doc(JsonObject f) {
        boolean file = f.get("type_id").getAsInt() == 2;
        String type = f.get("type").getAsString(), url = f.get("url").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", f.get("id").getAsString());
        o.addProperty("fileid", f.get("id").getAsString());
        o.addProperty("filename", f.get("name").getAsString());
        o.addProperty("name", f.get("name").getAsString());
        o.addProperty("title", f.get("name").getAsString());
        o.addProperty("filetype", type);
        o.addProperty("pid", f.get("pid").getAsString());
        o.addProperty("size", f.get("size").getAsLong());
        o.addProperty("swfpath", url.replaceFirst("^https?://[^/]+", ""));
        o.addProperty("downloadpath", url);
        o.addProperty("data_type", file ? "1" : "0");
        o.addProperty("isMedia", "mp3".equals(type) || "mp4".equals(type) ? 1 : 0);
        o.addProperty("companyid", f.get("company_id").getAsString());
        o.addProperty("filecategory", 1); // bound from the catalogue: taken off the room by unbinding
        return o;
    }

    /** One page (from offset "index", "size" rows) of the matching docs, with the next index and whether it is the last. */
    private static JsonObject page(List<JsonObject> all, String index, String size, String listName) {
        int from = index == null || index.isEmpty() ? 0 : Integer.parseInt(index);
        int n = size == null || size.isEmpty() ? 15 : Integer.parseInt(size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + n); i++) list.add(doc(all.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("code", 0);
        o.add(listName, list);
        o.addProperty("index", String.valueOf(from + list.size()));
        o.addProperty("isLastPage", from + n >= all.size() ? 1 : 0);
        o.addProperty("fileCount", all.size());
        return o;
    }

    private static boolean named(JsonObject f, String keyword) {
        return keyword == null || keyword.isEmpty() || f.get("name").getAsString().contains(keyword);
    }

    /** The room's files: the lesson's resources at the top, a folder's contents under "pid". */
    static JsonObject roomFiles(Store db, Map<String, String> p) {
        JsonObject lesson = db.get("lessons", p.get("serial"));
        String pid = p.get("pid");
        List<JsonObject> all = new ArrayList<>();
        if (pid == null || pid.isEmpty()) {
            for (JsonElement id : lesson.has("resources") ? lesson.getAsJsonArray("resources") : new JsonArray()) {
                JsonObject f = db.find("files", "id", id.getAsString());
                if (f != null && named(f, p.get("keyword"))) all.add(f);
            }
        } else {
            all = db.where("files", f -> f.get("pid").getAsString().equals(pid) && named(f, p.get("keyword")));
        }
        return page(all, p.get("index"), p.get("pageSize"), "roomfile");
    }

    /** The catalogue: the user's own files (isself 2) or the company's (1), in folder "pid". */
    static JsonObject catalog(Store db, Map<String, String> p) {
        boolean own = "2".equals(p.get("isself"));
        String pid = p.get("pid") == null || p.get("pid").isEmpty() ? "0" : p.get("pid");
        List<JsonObject> all = db.where("files", f -> f.get("pid").getAsString().equals(pid) && named(f, p.get("keyword"))
                && (own ? "personal".equals(f.get("scope").getAsString()) && f.get("owner_id").getAsString().equals(p.get("userid"))
                : "company".equals(f.get("scope").getAsString()) && f.get("company_id").getAsString().equals(p.get("companyid"))));
        return page(all, p.get("index"), p.get("pagesize"), "data");
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("code", 0);
        return o;
    }

    /** Adds catalogue files (fileids[i] = {fileid=.., companyid=..}) to the lesson's resources. */
    static JsonObject bind(Store db, Map<String, String> p) {
        JsonArray res = db.get("lessons", p.get("serial")).getAsJsonArray("resources");
        for (int i = 0; p.containsKey("fileids[" + i + "]"); i++) {
            Matcher m = Pattern.compile("fileid=(\\d+)").matcher(p.get("fileids[" + i + "]"));
            if (!m.find()) throw new Refusal(400, "No file id");
            db.get("files", m.group(1));
            if (!Store.has(res, Integer.parseInt(m.group(1)))) res.add(Integer.parseInt(m.group(1)));
        }
        return ok();
    }

    /** Takes a file off the lesson's resources. */
    static JsonObject unbind(Store db, Map<String, String> p) {
        JsonArray res = db.get("lessons", p.get("serial")).getAsJsonArray("resources");
        for (int i = res.size() - 1; i >= 0; i--) if (res.get(i).getAsString().equals(p.get("fileid"))) res.remove(i);
        return ok();
    }

    /** Renames a file; a name is required. */
    static JsonObject rename(Store db, Map<String, String> p) {
        JsonObject f = db.get("files", p.get("fileid"));
        if (p.get("filename") == null || p.get("filename").trim().isEmpty()) throw new Refusal(400, "A name is required");
        f.addProperty("name", p.get("filename"));
        return ok();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        String raw = ex.getRequestURI().getRawQuery();
        String text = (raw == null ? "" : raw + "&") + out.toString("UTF-8");
        Map<String, String> p = new HashMap<>();
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }
}
