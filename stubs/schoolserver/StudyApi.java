// Stand-in school server: course-package bookings, the cloud disk, uploads and notices.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StudyApi {
    private StudyApi() {
    }

    static final int SLOT_MINUTES = 30;

    /** Epoch seconds of "yyyy-M-d" + "HH:mm". */
    static long at(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-M-d HH:mm").parse(date + " " + time).getTime() / 1000;
        } catch (ParseException e) {
            throw new Refusal(1, "Bad date or time: " + date + " " + time);
        }
    }

    static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Whether the teacher already has a lesson or a live booking overlapping [from, to). */
    static boolean busy(Store db, int teacher, long from, long to) {
        for (JsonObject x : db.where("lessons", x -> x.get("teacher_id").getAsInt() == teacher))
            if (LessonApi.l(x, "starttime") < to && LessonApi.l(x, "endtime") > from) return true;
        return false;
    }

    /** AppointTeaFreetTime for each 30-minute slot of the teacher's working day: status 1 free, 0 not bookable. */
    static JsonArray slots(Store db, int teacher, String date) {
        JsonArray out = new JsonArray();
        JsonObject t = db.get("users", teacher);
        int open = t.get("work_from").getAsInt() * 60, close = t.get("work_to").getAsInt() * 60;
        for (int m = open; m < close; m += SLOT_MINUTES) {
            String from = hm(m), to = hm(m + SLOT_MINUTES);
            long s = at(date, from);
            JsonObject o = new JsonObject();
            o.addProperty("from_time", from);
            o.addProperty("to_time", to);
            o.addProperty("status", s > Store.now() && !busy(db, teacher, s, s + SLOT_MINUTES * 60) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    static JsonObject appoint(Req r, int id) {
        JsonObject a = r.db.get("appoints", id);
        if (a.get("student_id").getAsInt() != r.uid()) throw new Refusal(403, "This course package is not yours");
        return a;
    }

    /** AppointItemEntity: the package with its lessons (booked ones, then a row for each still to book) and counters. */
    static JsonObject appointView(Store db, JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonArray lessons = new JsonArray();
        int booked = 0, used = 0, n = 0, buy = a.get("buy_num").getAsInt();
        List<JsonObject> ls = db.where("lessons", x -> x.has("appoint_id") && x.get("appoint_id").equals(a.get("id")));
        ls.sort(Comparator.comparingLong(x -> LessonApi.l(x, "starttime")));
        for (JsonObject x : ls) {
            JsonObject b = Store.pick(x, "id", "starttime", "endtime");
            b.add("room_id", x.get("id"));
            b.addProperty("number", ++n);
            // as the package page reads it: 2 booked, 3 in class, 4 finished, 5 missed
            String time = LessonApi.state(x);
            boolean came = x.has("attended") && Store.has(x.getAsJsonArray("attended"), a.get("student_id").getAsInt());
            b.addProperty("status", "1".equals(time) ? 2 : "2".equals(time) ? 3 : came ? 4 : 5);
            b.add("name", x.get("roomname"));
            b.addProperty("start_lesson_time", LessonApi.day(LessonApi.l(x, "starttime")));
            b.add("teacher", teacher(db, x.get("teacher_id").getAsInt()));
            b.addProperty("is_cancel", LessonApi.l(x, "starttime") - Store.now() >= a.get("cancel_before").getAsLong() * 60 ? 1 : 0);
            lessons.add(b);
            booked++;
            if ("3".equals(time)) used++;
        }
        for (int i = booked; i < buy; i++) { // 1: not booked yet (id 0: the booking screen books a new lesson)
            JsonObject b = new JsonObject();
            b.addProperty("id", 0);
            b.addProperty("number", ++n);
            b.addProperty("status", 1);
            b.add("name", a.get("name"));
            b.add("teacher", null);
            lessons.add(b);
        }
        o.add("lessons", lessons);
        o.addProperty("appoints", booked);
        o.addProperty("unappoints", buy - booked);
        o.addProperty("consumes", used);
        o.addProperty("is_make", booked < buy ? 1 : 0);
        o.addProperty("end_time", LessonApi.day(LessonApi.l(a, "end_time")));
        // the bookings tabs: 1 to book, 2 used up, 3 expired
        o.addProperty("state", LessonApi.l(a, "end_time") <= Store.now() ? 3 : used >= buy ? 2 : 1);
        return o;
    }

    /** Teacher as the booking screens read it. */
    static JsonObject teacher(Store db, int id) {
        JsonObject u = db.get("users", id);
        JsonObject o = Store.pick(u, "avatar", "is_video", "is_intro");
        o.add("userid", u.get("id"));
        o.add("name", u.get("username"));
        return o;
    }

    static JsonObject diskFile(JsonObject f) {
        JsonObject o = f.deepCopy();
        o.addProperty("id", f.get("id").getAsString());
        o.addProperty("size", LessonApi.size(f.get("size").getAsLong())); // the disk list shows it as it is sent
        return o;
    }

    /** One page of a disk folder (or a search over the whole disk), as NetworkDiskEntity reads it. */
    static JsonObject disk(Req r, boolean personal) {
        int company = r.bi("company_id", 0), dir = r.bi("dir_id", 0), uid = r.uid();
        if (!Store.has(r.user().getAsJsonArray("companies"), company)) throw new Refusal(403, "No permission for this disk");
        String kw = r.b("keywords"), sort = r.b("sort");
        List<JsonObject> fs = r.db.where("files", f -> f.get("company_id").getAsInt() == company
                && f.get("scope").getAsString().equals(personal ? "personal" : "company")
                && (!personal || f.get("owner_id").getAsInt() == uid)
                && (kw != null ? f.get("name").getAsString().toLowerCase().contains(kw.toLowerCase()) : f.get("pid").getAsInt() == dir));
        Comparator<JsonObject> c = Comparator.comparingInt(f -> f.get("type_id").getAsInt());
        if ("name asc".equals(sort)) c = c.thenComparing(f -> f.get("name").getAsString());
        if ("name desc".equals(sort)) c = c.thenComparing(f -> f.get("name").getAsString(), Comparator.reverseOrder());
        fs.sort(c);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : fs) out.add(diskFile(f));
        return Store.page(out, r.bi("page", 1), r.bi("pagesize", 20));
    }

    static JsonObject newFile(Req r, int company, int pid, int typeId, String name, long size, String url) {
        JsonObject f = new JsonObject();
        f.addProperty("company_id", company);
        f.addProperty("scope", "personal");
        f.addProperty("owner_id", r.uid());
        f.addProperty("pid", pid);
        f.addProperty("type_id", typeId);
        f.addProperty("name", name);
        f.addProperty("size", size);
        f.addProperty("type", typeId == 1 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        f.addProperty("status", 1);
        f.addProperty("url", url);
        f.addProperty("create_time", Store.now());
        return r.db.add("files", f);
    }

    static void deleteTree(Store db, int id) {
        for (JsonObject c : db.where("files", f -> f.get("pid").getAsInt() == id)) deleteTree(db, c.get("id").getAsInt());
        db.remove("files", id);
    }

    /** Adds an unread notice of this type (as NoticeActivity opens it) for the user, made now. */
    static void notice(Store db, JsonElement userId, int type, String title, String content, JsonObject extras) {
        JsonObject n = new JsonObject();
        n.add("user_id", userId);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("create_time", Store.now());
        n.addProperty("type", type);
        n.addProperty("is_read", 0);
        n.add("extras", extras);
        db.add("notices", n);
    }

    static void register(Map<String, SchoolServer.Handler> h) {
        h.put("getAppoint", r -> {
            int uid = r.uid(), state = r.qi("state", 2, 0);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : r.db.where("appoints", a -> a.get("student_id").getAsInt() == uid)) {
                JsonObject v = appointView(r.db, a);
                if (state == 0 || v.get("state").getAsInt() == state) out.add(v);
            }
            return Store.page(out, r.qi("page", 0, 1), r.qi("rows", 1, 50));
        });
        h.put("getAppointDetail", r -> appointView(r.db, appoint(r, r.qi("appointId", 0, 0))));
        h.put("appointTeacher", r -> {
            JsonObject a = appoint(r, r.qi("appointId", 0, 0));
            String date = r.q("date", 3), name = r.q("name", 4);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : a.getAsJsonArray("teachers")) {
                JsonObject t = teacher(r.db, id.getAsInt());
                if (name != null && !name.isEmpty() && !t.get("name").getAsString().toLowerCase().contains(name.toLowerCase())) continue;
                boolean free = date == null || date.isEmpty();
                if (!free) for (JsonElement s : slots(r.db, id.getAsInt(), date)) free |= s.getAsJsonObject().get("status").getAsInt() == 1;
                if (free) out.add(t);
            }
            return Store.page(out, r.qi("page", 1, 1), r.qi("rows", 2, 50));
        });
        h.put("appointTeacherTime", r -> {
            JsonObject a = appoint(r, r.qi("appointId", 0, 0));
            int t = r.qi("userid", 1, 0);
            if (!Store.has(a.getAsJsonArray("teachers"), t)) throw new Refusal(1, "This teacher does not teach this package");
            return slots(r.db, t, r.q("date", 2));
        });
        h.put("appointTeacherDetail", r -> {
            JsonObject u = r.db.get("users", r.qi("userid", 1, 0));
            JsonObject o = Store.pick(u, "introduce", "video");
            if (!o.has("video")) o.add("video", new JsonObject());
            return o;
        });
        h.put("apoint", r -> {
            JsonObject a = appoint(r, r.qi("appointId", 0, 0));
            int t = r.bi("teacher_id", 0);
            if (!Store.has(a.getAsJsonArray("teachers"), t)) throw new Refusal(1, "This teacher does not teach this package");
            String date = r.need("start_date");
            long from = at(date, r.need("start_time")), to = at(date, r.need("end_time"));
            if (from <= Store.now()) throw new Refusal(1, "This time has passed");
            if (to <= from) throw new Refusal(1, "The end time must be after the start time");
            JsonObject old = r.bi("lesson_id", 0) == 0 ? null : r.db.find("lessons", "id", r.b("lesson_id"));
            if (old != null && !a.get("id").equals(old.get("appoint_id"))) old = null;
            if (old != null) r.db.t("lessons").remove(old);
            try {
                if (busy(r.db, t, from, to)) throw new Refusal(1, "This time is already taken, please pick another");
                if (old == null && appointView(r.db, a).get("unappoints").getAsInt() <= 0) throw new Refusal(1, "No lessons left in this package");
            } catch (Refusal e) {
                if (old != null) r.db.t("lessons").add(old);
                throw e;
            }
            JsonObject x = old != null ? old : new JsonObject();
            x.addProperty("roomname", a.get("name").getAsString());
            x.add("course_id", a.get("course_id"));
            x.add("appoint_id", a.get("id"));
            x.addProperty("teacher_id", t);
            x.add("students", Store.arr(r.uid()));
            x.addProperty("starttime", from);
            x.addProperty("endtime", to);
            if (old == null) {
                x.addProperty("pwd", String.valueOf(100000 + r.db.nextId("lessons")));
                x.addProperty("intro", a.get("introduce").getAsString());
                x.add("resources", new JsonArray());
            }
            r.db.add("lessons", x);
            return Store.pick(x, "id", "starttime", "endtime");
        });
        h.put("cancelAppoint", r -> {
            JsonObject a = appoint(r, r.qi("appointId", 0, 0));
            JsonObject x = r.db.get("lessons", r.q("id", 1));
            if (!a.get("id").equals(x.get("appoint_id"))) throw new Refusal(1, "This lesson is not booked from this package");
            if (LessonApi.l(x, "starttime") - Store.now() < a.get("cancel_before").getAsLong() * 60)
                throw new Refusal(1, "Too late to cancel this lesson");
            r.db.t("lessons").remove(x);
            return x.get("id");
        });
        // cloud disk
        h.put("getMyCloudDisk", r -> disk(r, true));
        h.put("resource", r -> disk(r, false));
        h.put("onCreateFiles", r -> newFile(r, r.qi("submitWay", 0, 0), r.bi("pid", 0), 1, r.need("catalog_title"), 0, "").get("id"));
        h.put("onDelFiles", r -> {
            for (JsonElement e : r.ba("ids")) {
                JsonObject f = r.db.get("files", e.getAsJsonObject().get("id").getAsString());
                if (f.get("owner_id").getAsInt() != r.uid()) throw new Refusal(403, "No permission to delete " + f.get("name").getAsString());
                deleteTree(r.db, f.get("id").getAsInt());
            }
            return "";
        });
        h.put("getUploadFileMaxSize", r -> {
            JsonObject o = new JsonObject();
            o.add("max_filesize", r.db.get("companies", r.q("companyId", 0)).get("max_filesize"));
            return o;
        });
        h.put("uploadCloudFiles", r -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : r.ba("files")) {
                JsonObject f = e.getAsJsonObject();
                String url = f.get("url").getAsString();
                byte[] blob = r.server.blobs.get(url.substring(url.indexOf("/files/") + 7));
                ids.add(newFile(r, r.qi("companyId", 0, 0), r.bi("dir_id", 0), 2, f.get("name").getAsString(), blob == null ? 0 : blob.length, url).get("id"));
            }
            return ids;
        });
        // uploads: the token points the uploader at this server's /files/ store
        h.put("getUploadToken", r -> Uploads.token(r));
        h.put("getFileInfo", r -> Uploads.fileInfo(r));
        // notices
        h.put("notice", r -> {
            int uid = r.uid();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject n : r.db.where("notices", n -> n.get("user_id").getAsInt() == uid)) out.add(0, n);
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("unreadNotice", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", r.db.where("notices", n -> n.get("user_id").getAsInt() == r.uid() && n.get("is_read").getAsInt() == 0).size());
            return o;
        });
        h.put("readnotice", r -> {
            JsonArray ids = r.ba("id");
            for (JsonObject n : r.db.where("notices", n -> n.get("user_id").getAsInt() == r.uid()))
                if (ids.size() == 0 || Store.has(ids, n.get("id"))) n.addProperty("is_read", 1);
            return "";
        });
    }
}
