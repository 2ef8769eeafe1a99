// Stand-in school server: the room's web endpoints (/ClientAPI/<name>, form-encoded POST or GET),
// answered from the same store as the gateway. Each answer is {"result": 0, ...} or a refusal
// {"result": <code>, "msg": ...}.
package schoolserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RoomApi {
    /** Refusal codes of checkroom. */
    static final int NO_ROOM = 4007, WRONG_PASSWORD = 4008, NOT_OPEN = 4010;

    private RoomApi() {
    }

    static JsonObject serve(Store db, String name, HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        try {
            if ("checkroom".equals(name)) return checkRoom(db, p);
            if ("getChatList".equals(name)) return chatList(db, p);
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
        JsonObject room = Store.pick(view, "serial", "roomname", "roomtype", "starttime", "endtime", "company_id", "is_ai", "functions");
        room.addProperty("companyid", view.get("company_id").getAsString());
        room.addProperty("roomlayout", "0".equals(view.get("roomtype").getAsString()) ? "0" : "3");
        room.addProperty("live_introduction", view.get("intro").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("roomrole", p.get("userrole"));
        o.add("room", room);
        return o;
    }

    /**
     * The chat history of room "serial" that user "userId" may read, newest first, one page
     * ("page", "pagesize"): the lines to everyone, or with "groupId" those to that group, and the
     * private lines the user sent or got. ts in ms; extra is always there.
     */
    static JsonObject chatList(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        String me = p.get("userId"), to = p.containsKey("groupId") ? p.get("groupId") : "__all";
        List<JsonObject> lines = db.where("chats", c -> c.get("serial").getAsString().equals(p.get("serial"))
                && (c.get("toID").getAsString().equals(to) || me != null && (me.equals(c.get("toID").getAsString()) || me.equals(c.get("fromID").getAsString()))));
        lines.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : lines) {
            JsonObject o = c.deepCopy();
            o.addProperty("ts", c.get("time").getAsLong() * 1000);
            if (!o.has("extra")) o.add("extra", new JsonObject());
            out.add(o);
        }
        JsonObject o = Store.page(out, parse(p.get("page"), 1), parse(p.get("pagesize"), 10));
        o.addProperty("result", 0);
        return o;
    }

    private static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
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
