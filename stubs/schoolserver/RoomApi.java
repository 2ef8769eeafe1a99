// Stand-in school server: the room's web endpoints (/ClientAPI/<name>, form-encoded POST or GET),
// answered from the same store as the gateway. Each answer is {"result": 0, ...} or a refusal
// {"result": <code>, "msg": ...}.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            if (FORM_CALLS.contains(name) || PACKET_CALLS.contains(name)) return roomTools(db, name, p);
            if ("checkroom".equals(name)) return checkRoom(db, p);
            if ("simplifyAnswer".equals(name)) return simplifyAnswer(db, p);
            if ("getTencentStsToken".equals(name)) return speechKeys(db, p);
            if ("getVoiceSign".equals(name)) return voiceSign(db, p);
            if ("signIn".equals(name)) return signIn(db, p);
            if ("getChatList".equals(name)) return chatList(db, p);
            if ("askQuestion".equals(name)) return askQuestion(db, p);
            if ("qaList".equals(name)) return qaList(db, p);
            if ("getRoomFileV2".equals(name)) return roomFiles(db, p);
            if ("getCatalogV2".equals(name)) return catalog(db, p);
            if ("bandDucumentV2".equals(name)) return bind(db, p);
            if ("delBandDucumentV2".equals(name)) return unbind(db, p);
            if ("setFileName".equals(name)) return rename(db, p);
            throw new Refusal(404, "No room endpoint " + name);
        } catch (Refusal r) {
            JsonObject o = new JsonObject();
            o.addProperty("result", r.code);
            o.addProperty("code", r.code);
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
        JsonObject room = Store.pick(view, "serial", "roomname", "roomtype", "starttime", "endtime", "company_id", "is_ai", "support_connection", "adLinkUrl", "functions", "stu_subtitle", "tea_subtitle_language");
        room.addProperty("companyid", view.get("company_id").getAsString());
        room.addProperty("roomlayout", "0".equals(view.get("roomtype").getAsString()) ? "0" : "3");
        room.addProperty("live_introduction", view.get("intro").getAsString());
        if ("0".equals(p.get("userrole")) && !lesson.has("started")) { // the teacher opens the lesson: its students are told
            lesson.addProperty("started", 1);
            JsonObject ex = new JsonObject();
            ex.addProperty("type", "room");
            ex.add("room_id", lesson.get("id"));
            for (JsonElement s : lesson.getAsJsonArray("students"))
                StudyApi.notice(db, s, 3, "Class started", lesson.get("roomname").getAsString() + " has started, join now.", ex);
        }
        room.addProperty("open_uploadfile", 1); // teachers may add courseware in the room
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("roomrole", p.get("userrole"));
        o.add("room", room);
        return o;
    }

    /**
     * The chat history of room "serial" that user "userId" may read, newest first, one page
     * ("page", "pagesize"): the lines to everyone, or with "groupId" those to that group, and the
     * private lines the user sent or got. ts in ms (seeded lines have their time in s); extra is
     * always there.
     */
    static JsonObject chatList(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        String me = p.get("userId"), to = p.containsKey("groupId") ? p.get("groupId") : "__all";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("chats", x -> x.get("serial").getAsString().equals(p.get("serial"))
                && (x.get("toID").getAsString().equals(to) || me != null && (me.equals(x.get("toID").getAsString()) || me.equals(x.get("fromID").getAsString()))))) {
            JsonObject o = c.deepCopy();
            if (!o.has("ts")) o.addProperty("ts", c.get("time").getAsLong() * 1000);
            if (!o.has("extra")) o.add("extra", new JsonObject());
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("ts").getAsLong()).reversed());
        JsonObject o = Store.page(out, parse(p.get("page"), 1), parse(p.get("pagesize"), 10));
        o.addProperty("result", 0);
        return o;
    }

    /** A chat line of room "serial" (the room's database message), kept as its history reads it. */
    static void keepChat(Store db, String serial, org.json.JSONObject msg) {
        org.json.JSONObject m = msg.optJSONObject("data");
        JsonObject c = new JsonObject();
        c.addProperty("serial", serial);
        c.addProperty("fromID", msg.optString("fromId"));
        c.addProperty("nickname", msg.optString("nickname"));
        c.addProperty("role", msg.optInt("role"));
        c.addProperty("toID", m.optString("toID"));
        c.addProperty("type", m.optInt("type"));
        c.addProperty("msgtype", m.optString("msgtype", "txt"));
        c.addProperty("msg", m.optString("msg"));
        c.addProperty("ts", msg.optLong("ts"));
        JsonObject extra = new JsonObject();
        for (String k : new String[]{"fromNickname", "trophyTitleId", "redpacket_id", "redpacket_blessing"}) if (m.has(k)) extra.addProperty(k, m.optString(k));
        c.add("extra", extra);
        db.add("chats", c);
    }

    /** A user's question in the live Q&A of room "serial", kept unpublished with no answers yet. */
    static JsonObject askQuestion(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        if (p.get("content") == null || p.get("content").trim().isEmpty()) throw new Refusal(4001, "The question is empty");
        JsonObject q = new JsonObject();
        for (String k : new String[]{"serial", "userId", "userName", "content"}) q.addProperty(k, p.get(k));
        q.addProperty("type", parse(p.get("type"), 1));
        q.addProperty("createTime", String.valueOf(Store.now()));
        q.addProperty("isPublish", 0);
        q.add("answers", new com.google.gson.JsonArray());
        db.add("questions", q);
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.add("data", q);
        return o;
    }

    /** The questions of room "serial", newest first, ten a page ("pageNum"): a user's own ("userId") or the published ("isPublish"). */
    static JsonObject qaList(Store db, Map<String, String> p) {
        List<JsonObject> qs = db.where("questions", q -> q.get("serial").getAsString().equals(p.get("serial"))
                && (!p.containsKey("userId") || q.get("userId").getAsString().equals(p.get("userId")))
                && (!p.containsKey("isPublish") || q.get("isPublish").getAsString().equals(p.get("isPublish"))));
        qs.sort(Comparator.comparingInt((JsonObject q) -> q.get("id").getAsInt()).reversed());
        JsonObject o = Store.page(qs, parse(p.get("pageNum"), 1), 10);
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

    /** A file (type_id 2) or folder (1) of the store as the room's file lists give it, with its page count. */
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
        o.addProperty("pagenum", f.has("pagenum") ? f.get("pagenum").getAsInt() : 1); // a document's pages; a picture or media file is one
        o.addProperty("swfpath", url.replaceFirst("^https?://[^/]+", ""));
        o.addProperty("downloadpath", url);
        o.addProperty("data_type", file ? "1" : "0");
        o.addProperty("isMedia", "mp3".equals(type) || "mp4".equals(type) ? 1 : 0);
        o.addProperty("companyid", f.get("company_id").getAsString());
        o.addProperty("filecategory", "room".equals(f.get("scope").getAsString()) ? 0 : 1); // 1: bound from the library (taken off by unbinding); 0: uploaded in the room
        return o;
    }

    /** The parts of a multipart form whose body is read one char a byte: name, file name (null for a plain field), value. */
    static List<String[]> parts(String type, String body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        List<String[]> parts = new ArrayList<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            Matcher given = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            // the value, less the line break before the next boundary
            parts.add(new String[]{name.group(1), given.find() ? given.group(1) : null, part.substring(head + 4, part.length() - 2)});
        }
        return parts;
    }

    /**
     * uploaddocument: a multipart form with "serial", "userid" and the file as "filedata". The file
     * is kept in the upload store under room/<serial>/, recorded as a file of the lesson's room (a
     * PDF with its pages, "/Type /Page" objects; any other file one page) and bound to it; the
     * answer is the file as the room's file lists give it.
     */
    static JsonObject upload(SchoolServer server, HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(Store.readAll(in), StandardCharsets.ISO_8859_1); // one char a byte
        }
        Map<String, String> p = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (String[] part : parts(type, body)) {
            if (part[1] != null) {
                fileName = part[1];
                file = part[2].getBytes(StandardCharsets.ISO_8859_1);
            } else {
                p.put(part[0], new String(part[2].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JsonObject o;
        try {
            JsonObject lesson = server.store.get("lessons", p.get("serial"));
            if (file == null || fileName == null || fileName.isEmpty()) throw new Refusal(4003, "No file");
            String key = "room/" + p.get("serial") + "/" + fileName;
            server.blobs.put(key, file);
            JsonObject f = new JsonObject();
            f.addProperty("company_id", LessonApi.lessonView(server.store, lesson).get("company_id").getAsString());
            f.addProperty("scope", "room");
            f.addProperty("owner_id", p.get("userid"));
            f.addProperty("pid", 0);
            f.addProperty("type_id", 2);
            f.addProperty("name", fileName);
            f.addProperty("size", file.length);
            f.addProperty("type", fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
            if ("pdf".equals(f.get("type").getAsString())) {
                int pages = 0; // a PDF's page objects ("/Pages" are the tree that holds them)
                for (Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(file, StandardCharsets.ISO_8859_1)); page.find(); ) pages++;
                f.addProperty("pagenum", Math.max(1, pages));
            }
            f.addProperty("status", 1);
            f.addProperty("url", server.baseUrl() + "files/" + key);
            f.addProperty("create_time", Store.now());
            server.store.add("files", f);
            if (!lesson.has("resources")) lesson.add("resources", new JsonArray());
            lesson.getAsJsonArray("resources").add(f.get("id").getAsInt());
            o = doc(f);
            o.addProperty("result", 0);
        } catch (Refusal r) {
            o = new JsonObject();
            o.addProperty("result", r.code);
            o.addProperty("msg", r.getMessage());
        }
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

    /**
     * A message the room sent to its database (TKRoomManager.database): a student's answer card
     * answer ("AnswerCommit") is kept as the student's answer to that question, a changed answer in
     * place of the earlier one.
     */
    static void record(Store db, String serial, org.json.JSONObject msg) {
        if ("chat".equals(msg.optString("name"))) {
            keepChat(db, serial, msg);
            return;
        }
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
        for (JsonObject old : db.where("answers", o -> same(o, a, "serial") && same(o, a, "quesID") && same(o, a, "clientStudentId"))) db.t("answers").remove(old);
        db.add("answers", a);
    }

    private static boolean same(JsonObject x, JsonObject y, String key) {
        return x.get(key).getAsString().equals(y.get(key).getAsString());
    }

    /** The answers to question "id" of room "serial"; refused (15002) while nobody has answered. */
    static JsonObject simplifyAnswer(Store db, Map<String, String> p) {
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (JsonObject a : db.where("answers", o -> o.get("serial").getAsString().equals(p.get("serial")) && o.get("quesID").getAsString().equals(p.get("id")))) data.add(a); // written out under the store's lock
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

    /** A speech-service token for the live subtitles of room "serial", with the service's region. */
    static JsonObject voiceSign(Store db, Map<String, String> p) {
        if (db.find("lessons", "id", p.get("serial")) == null) throw new Refusal(NO_ROOM, "The room does not exist");
        JsonObject data = new JsonObject();
        data.addProperty("token", java.util.UUID.randomUUID().toString());
        data.addProperty("region", "southeastasia");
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
        String raw = ex.getRequestURI().getRawQuery(), body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(Store.readAll(in), StandardCharsets.UTF_8);
        }
        String text = (raw == null ? "" : raw + "&") + body;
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
    private static final java.util.List<String> PACKET_CALLS = java.util.Arrays.asList("grabRedPacket", "getPacketStatus", "getAnimationProps", "sendRedPacket");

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
        } else if ("sendRedPacket".equals(name)) {
            // The teacher's red packet: packetNum shares of totalNum coins, open for a day; data: its id.
            int shares = num(p.get("packetNum")), total = num(p.get("totalNum"));
            if (shares < 1 || total < shares) throw new Refusal(4901, "Give at least one coin a share");
            JsonObject rp = new JsonObject();
            rp.addProperty("serial", p.get("serial"));
            rp.addProperty("packet_num", shares);
            rp.addProperty("total_num", total);
            rp.addProperty("blessing", p.get("blessing"));
            rp.addProperty("expires", Store.now() + 24 * 3600);
            rp.add("records", new com.google.gson.JsonArray());
            o.add("data", db.add("red_packets", rp).get("id"));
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
