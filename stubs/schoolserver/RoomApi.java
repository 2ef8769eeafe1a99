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

    private RoomApi() {
    }

    static JsonObject serve(Store db, String name, HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        try {
            if (FORM_CALLS.contains(name) || PACKET_CALLS.contains(name)) return roomTools(db, name, p);
            if ("checkroom".equals(name)) return checkRoom(db, p);
            throw new Refusal(404, "No room endpoint " + name);
        } catch (Refusal r) {
            JsonObject o = new JsonObject();
            o.addProperty("result", r.code);
            o.addProperty("msg", r.getMessage());
            o.addProperty("message", r.getMessage());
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

    // ---- questionnaires (forms of the company linked to a room), red packets, camera props ----

    /** Refusals: the form is not linked to the room; another form is being answered; the form is not in the
     * state asked for; the answer is for an earlier round; the user has answered; a library form can't be
     * deleted; the red packet is opened already. */
    static final int NOT_LINKED = 5901, OTHER_ANSWERING = 5902, WRONG_STATE = 5903, OLD_ROUND = 5904,
            ANSWERED = 5905, NOT_OWN_FORM = 5906, PACKET_OPENED = 4902;
    private static final java.util.List<String> FORM_CALLS = java.util.Arrays.asList("getWebFormVersion", "getForms",
            "getFormNumber", "getFormPublishDetail", "modifyFormStatus", "answerReview", "submitForm", "relationRoom",
            "delRoomForm", "deleteForm");
    private static final java.util.List<String> PACKET_CALLS = java.util.Arrays.asList("grabRedPacket", "getPacketStatus", "getAnimationProps");

    private static JsonObject roomTools(Store db, String name, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        if ("getWebFormVersion".equals(name)) {
            o.add("data", db.db.get("web_form_version"));
        } else if ("getForms".equals(name)) {
            forms(db, p, o);
        } else if ("relationRoom".equals(name)) {
            JsonObject form = db.get("forms", p.get("formid"));
            if (!form.get("companyid").getAsString().equals(p.get("companyid"))) throw new Refusal(404, "No such form");
            if (link(db, p.get("serial"), p.get("formid")) == null) {
                JsonObject l = new JsonObject();
                l.addProperty("serial", p.get("serial"));
                l.add("formid", form.get("id"));
                l.addProperty("belong_to_room", "0");
                l.addProperty("status", "0");
                l.addProperty("form_number", 0);
                db.add("room_forms", l);
            }
        } else if ("grabRedPacket".equals(name) || "getPacketStatus".equals(name)) {
            packet(db, "grabRedPacket".equals(name), p, o);
        } else if ("getAnimationProps".equals(name)) {
            o = new JsonObject(); // this list answers with "code"
            o.addProperty("code", 0);
            int page = Math.max(1, num(p.get("pagenum"))), size = Math.max(1, num(p.get("pagesize")));
            JsonObject pg = Store.page(db.where("animation_props", x -> true), page, size);
            o.add("data", pg.get("data"));
            JsonObject info = new JsonObject();
            info.addProperty("pagenum", page);
            info.addProperty("pagesize", size);
            info.addProperty("pagetotal", pg.get("total").getAsInt());
            o.add("pageinfo", info);
        } else {
            formInRoom(db, name, p, o);
        }
        return o;
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject link(Store db, String serial, String formid) {
        for (JsonObject l : db.where("room_forms", x -> x.get("serial").getAsString().equals(serial) && x.get("formid").getAsString().equals(formid)))
            return l;
        return null;
    }

    private static int answers(Store db, JsonObject l, String userid) {
        return db.where("form_answers", a -> a.get("serial").equals(l.get("serial")) && a.get("formid").getAsString().equals(l.get("formid").getAsString())
                && a.get("form_number").getAsInt() == l.get("form_number").getAsInt() && (userid == null || a.get("userid").getAsString().equals(userid))).size();
    }

    /** The company's forms of the room (serial), or those not in it (exceptSerial), by type and title, one page. */
    private static void forms(Store db, Map<String, String> p, JsonObject o) {
        String serial = p.containsKey("serial") ? p.get("serial") : p.get("exceptSerial"), title = p.getOrDefault("title", "");
        java.util.List<JsonObject> list = db.where("forms", f -> f.get("companyid").getAsString().equals(p.get("companyid"))
                && (p.getOrDefault("type", "").isEmpty() || f.get("type").getAsString().equals(p.get("type")))
                && f.get("title").getAsString().contains(title) && (link(db, serial, f.get("id").getAsString()) != null) == p.containsKey("serial"));
        java.util.List<JsonObject> data = new java.util.ArrayList<>();
        for (JsonObject f : list) {
            JsonObject l = link(db, serial, f.get("id").getAsString());
            JsonObject v = Store.pick(f, "companyid", "type", "title", "create_time", "total_score", "question");
            v.addProperty("formid", f.get("id").getAsString());
            v.addProperty("question_num", f.getAsJsonArray("question").size());
            v.addProperty("updateTime", f.get("create_time").getAsString());
            v.addProperty("belong_to_room", l == null ? "0" : l.get("belong_to_room").getAsString());
            v.addProperty("status", l == null ? "0" : l.get("status").getAsString());
            v.addProperty("relation_status", l == null ? "0" : "1");
            data.add(v);
        }
        int size = Math.max(1, num(p.get("pagesize")));
        JsonObject pg = Store.page(data, Math.max(1, num(p.get("page"))), size);
        o.addProperty("count", data.size());
        o.addProperty("total_page", pg.get("last_page").getAsInt());
        o.addProperty("message", "");
        o.add("data", pg.get("data"));
    }

    /** The calls on one form linked to the room (serial, formid). */
    private static void formInRoom(Store db, String name, Map<String, String> p, JsonObject o) {
        JsonObject l = link(db, p.get("serial"), p.get("formid"));
        if (l == null) throw new Refusal(NOT_LINKED, "The form is not linked to this room");
        String status = l.get("status").getAsString();
        JsonObject data = new JsonObject();
        o.add("data", data);
        data.addProperty("form_number", l.get("form_number").getAsString());
        switch (name) {
            case "getFormNumber":
                data.addProperty("answer_num", String.valueOf(answers(db, l, null)));
                break;
            case "getFormPublishDetail":
                data.addProperty("formid", l.get("formid").getAsString());
                data.addProperty("title", db.get("forms", p.get("formid")).get("title").getAsString());
                data.addProperty("status", status);
                data.add("publishDetailList", data.deepCopy());
                break;
            case "answerReview":
                data.addProperty("publish_status", status);
                data.addProperty("has_answer", answers(db, l, p.get("userid")) > 0 ? "1" : "0");
                break;
            case "modifyFormStatus": // 1 publish (a new round), 2 end, 3 send the results
                String to = p.get("status");
                if ("1".equals(to)) {
                    if (!db.where("room_forms", x -> x != l && x.get("serial").equals(l.get("serial")) && "1".equals(x.get("status").getAsString())).isEmpty())
                        throw new Refusal(OTHER_ANSWERING, "Another form is being answered");
                    l.addProperty("form_number", l.get("form_number").getAsInt() + 1);
                } else if (!("2".equals(to) && "1".equals(status)) && !("3".equals(to) && ("2".equals(status) || "3".equals(status)))) {
                    throw new Refusal(WRONG_STATE, "The form can't go from status " + status + " to " + to);
                }
                l.addProperty("status", to);
                data.addProperty("form_number", l.get("form_number").getAsString());
                break;
            case "submitForm":
                if (!"1".equals(status)) throw new Refusal(WRONG_STATE, "The form is not being answered");
                if (!l.get("form_number").getAsString().equals(p.get("form_number"))) throw new Refusal(OLD_ROUND, "This round of the form is over");
                if (answers(db, l, p.get("userid")) > 0) throw new Refusal(ANSWERED, "You have answered this form");
                JsonObject a = new JsonObject();
                a.add("serial", l.get("serial"));
                a.add("formid", l.get("formid"));
                a.add("form_number", l.get("form_number"));
                a.addProperty("userid", p.get("userid"));
                a.add("answer", answerList(p));
                db.add("form_answers", a);
                break;
            case "delRoomForm":
                db.remove("room_forms", l.get("id").getAsString());
                break;
            case "deleteForm":
                if ("0".equals(l.get("belong_to_room").getAsString())) throw new Refusal(NOT_OWN_FORM, "Only forms made in this room can be deleted");
                db.remove("room_forms", l.get("id").getAsString());
                db.remove("forms", l.get("formid").getAsString());
                break;
        }
    }

    /** answer[i] and answer[i][j] as a list (an answer of several choices is a list). */
    private static com.google.gson.JsonArray answerList(Map<String, String> p) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (int i = 0; p.containsKey("answer[" + i + "]") || p.containsKey("answer[" + i + "][0]"); i++) {
            if (p.containsKey("answer[" + i + "]")) {
                out.add(p.get("answer[" + i + "]"));
                continue;
            }
            com.google.gson.JsonArray several = new com.google.gson.JsonArray();
            for (int j = 0; p.containsKey("answer[" + i + "][" + j + "]"); j++) several.add(p.get("answer[" + i + "][" + j + "]"));
            out.add(several);
        }
        return out;
    }

    /**
     * A red packet of the room: packet_num shares of total_num coins until it expires. Opening it
     * (once a user) takes an even share of what is left, the last share all of it. status 1 open
     * (receivedNum: the user's share), 2 all taken, 3 expired; data: who got what (on opening, or
     * with queryList=1).
     */
    private static void packet(Store db, boolean grab, Map<String, String> p, JsonObject o) {
        JsonObject rp = db.get("red_packets", p.get("packetId"));
        if (!rp.get("serial").getAsString().equals(p.get("serial"))) throw new Refusal(404, "No such red packet in this room");
        com.google.gson.JsonArray records = rp.getAsJsonArray("records");
        JsonObject mine = null;
        int taken = 0;
        for (com.google.gson.JsonElement e : records) {
            taken += e.getAsJsonObject().get("packetNum").getAsInt();
            if (e.getAsJsonObject().get("userId").getAsString().equals(p.get("userId"))) mine = e.getAsJsonObject();
        }
        int shares = rp.get("packet_num").getAsInt(), total = rp.get("total_num").getAsInt();
        boolean expired = Store.now() >= rp.get("expires").getAsLong(), full = records.size() >= shares;
        if (grab && mine != null) throw new Refusal(PACKET_OPENED, "You have opened this red packet");
        if (grab && !expired && !full) {
            int left = shares - records.size(), share = left == 1 ? total - taken : (total - taken) / left;
            mine = new JsonObject();
            mine.addProperty("creatTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            mine.addProperty("userName", p.get("userName"));
            mine.addProperty("packetNum", String.valueOf(share));
            mine.addProperty("userId", p.get("userId"));
            records.add(mine);
        }
        o.addProperty("status", mine != null ? 1 : expired ? 3 : full ? 2 : 1);
        o.addProperty("receivedNum", mine == null ? 0 : mine.get("packetNum").getAsInt());
        o.addProperty("packetNum", shares);
        o.addProperty("totalNum", total);
        o.add("data", grab || "1".equals(p.get("queryList")) ? records.deepCopy() : new com.google.gson.JsonArray());
    }
}
