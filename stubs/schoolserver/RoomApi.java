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
import java.util.HashMap;
import java.util.Map;

final class RoomApi {
    /** Refusal codes of checkroom. */
    static final int NO_ROOM = 4007, WRONG_PASSWORD = 4008, NOT_OPEN = 4010;
    /** Refusal of simplifyAnswer: no answers to the question yet. */
    static final int NO_ANSWERS = 15002;

    private RoomApi() {
    }

    static JsonObject serve(Store db, String name, HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        try {
            if ("checkroom".equals(name)) return checkRoom(db, p);
            if ("simplifyAnswer".equals(name)) return simplifyAnswer(db, p);
            if ("getTencentStsToken".equals(name)) return speechKeys(db, p);
            if ("signIn".equals(name)) return signIn(db, p);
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
        JsonObject room = Store.pick(view, "serial", "roomname", "roomtype", "starttime", "endtime", "company_id", "is_ai", "support_connection", "adLinkUrl");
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
     * A message the room sent to its database (TKRoomManager.database): a student's answer card
     * answer ("AnswerCommit") is kept as the student's answer to that question, a changed answer in
     * place of the earlier one.
     */
    static void record(Store db, String serial, org.json.JSONObject msg) {
        if (!"AnswerCommit".equals(msg.optString("name"))) return;
        org.json.JSONObject d;
        try {
            d = new org.json.JSONObject(msg.optString("data", "{}"));
        } catch (org.json.JSONException e) {
            return;
        }
        JsonObject a = new JsonObject();
        a.addProperty("serial", serial);
        a.addProperty("quesID", d.optString("quesID"));
        a.addProperty("clientStudentId", d.optString("clientStudentId"));
        a.addProperty("studentname", d.optString("stuName"));
        a.addProperty("clientClasses", d.optString("clientClasses"));
        a.addProperty("timestr", new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date(msg.optLong("ts"))));
        com.google.gson.JsonArray options = new com.google.gson.JsonArray();
        org.json.JSONArray chosen = d.optJSONArray("options");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            if (chosen.optJSONObject(i).optBoolean("hasChose")) options.add(chosen.optJSONObject(i).optInt("answerIndex"));
        }
        a.add("options", options);
        synchronized (db) {
            for (JsonObject old : db.where("answers", o -> same(o, a, "serial") && same(o, a, "quesID") && same(o, a, "clientStudentId"))) db.t("answers").remove(old);
            db.add("answers", a);
        }
    }

    private static boolean same(JsonObject x, JsonObject y, String key) {
        return x.get(key).getAsString().equals(y.get(key).getAsString());
    }

    /** The answers to question "id" of room "serial"; refused (15002) while nobody has answered. */
    static JsonObject simplifyAnswer(Store db, Map<String, String> p) {
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        synchronized (db) {
            for (JsonObject a : db.where("answers", o -> o.get("serial").getAsString().equals(p.get("serial")) && o.get("quesID").getAsString().equals(p.get("id")))) data.add(a.deepCopy());
        }
        if (data.size() == 0) throw new Refusal(NO_ANSWERS, "Nobody has answered");
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.add("data", data);
        return o;
    }

    /** Temporary keys of the speech-scoring service for room "serial", fresh on each call. */
    static JsonObject speechKeys(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        JsonObject keys = new JsonObject();
        keys.addProperty("tmpSecretId", java.util.UUID.randomUUID().toString());
        keys.addProperty("tmpSecretKey", java.util.UUID.randomUUID().toString());
        keys.addProperty("token", java.util.UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.add("credentials", keys);
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.add("data", data);
        return o;
    }

    /**
     * User "userid" signs in to sign-in "signinid" of room "serial" (kept in "signins" with the
     * name and role); a sign-in without id, or a second one of the same user, is refused.
     */
    static JsonObject signIn(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        String id = p.get("signinid"), user = p.get("userid");
        if (id == null || id.isEmpty() || user == null || user.isEmpty()) throw new Refusal(4001, "No sign-in or user given");
        if (!db.where("signins", s -> s.get("serial").getAsString().equals(p.get("serial")) && s.get("signinid").getAsString().equals(id)
                && s.get("userid").getAsString().equals(user)).isEmpty()) throw new Refusal(4002, "Already signed in");
        db.add("signins", Store.pick(gson(p), "serial", "signinid", "userid", "userroleid", "username"));
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        return o;
    }

    private static JsonObject gson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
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
