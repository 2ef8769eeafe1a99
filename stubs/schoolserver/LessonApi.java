// Stand-in school server: courses, lessons, their students, files, remarks, the to-do list and leave requests.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class LessonApi {
    private LessonApi() {
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static long l(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    /** The caller's lessons: taught by them (teacher) or attended by them (student), by start time. */
    static List<JsonObject> lessonsOf(Req r) {
        int uid = r.uid();
        boolean t = r.teacher();
        List<JsonObject> out = r.db.where("lessons", x -> t ? x.get("teacher_id").getAsInt() == uid : Store.has(x.getAsJsonArray("students"), uid));
        out.sort(Comparator.comparingLong(x -> l(x, "starttime")));
        return out;
    }

    static List<JsonObject> coursesOf(Req r) {
        int uid = r.uid();
        boolean t = r.teacher();
        return r.db.where("courses", c -> t ? c.get("teacher_id").getAsInt() == uid : Store.has(c.getAsJsonArray("students"), uid));
    }

    /** "1" not started, "2" in progress, "3" ended. */
    static String state(JsonObject lesson) {
        long now = Store.now();
        return now < l(lesson, "starttime") ? "1" : now < l(lesson, "endtime") ? "2" : "3";
    }

    static JsonObject person(Store db, int id) {
        JsonObject u = db.get("users", id);
        JsonObject p = Store.pick(u, "id", "avatar", "username");
        p.addProperty("userid", u.get("id").getAsString());
        p.add("nickname", u.get("username"));
        p.add("name", u.get("username"));
        p.add("http_avatar", u.get("avatar"));
        return p;
    }

    /** LessonInfoEntity: the stored lesson with its computed state, course, teacher, homework and company switches. */
    static JsonObject lessonView(Store db, JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonObject course = db.get("courses", x.get("course_id").getAsInt());
        String[][] dflt = {{"type", "1"}, {"type_name", course.get("is_appoint").getAsInt() == 1 ? "Booked lesson" : "Class lesson"},
                {"roomtype", "0"}, {"show_record", "0"}, {"before_enter", "30"}, {"is_ai", "0"}, {"intro", ""}};
        for (String[] d : dflt) if (!o.has(d[0])) o.addProperty(d[0], d[1]);
        JsonObject teacher = person(db, x.get("teacher_id").getAsInt());
        o.addProperty("serial", x.get("id").getAsString());
        o.addProperty("room_id", x.get("id").getAsString());
        o.addProperty("state", state(x));
        o.addProperty("company_id", course.get("company_id").getAsString());
        o.addProperty("is_appoint", course.get("is_appoint").getAsInt());
        o.addProperty("times", (l(x, "endtime") - l(x, "starttime")) / 60 + " min");
        o.add("course", Store.pick(course, "id", "name"));
        o.add("user", teacher);
        o.add("nickname", teacher.get("nickname"));
        JsonObject t = Store.pick(teacher, "userid", "name", "avatar");
        t.addProperty("type", "1");
        o.add("teachers", Store.arr(t));
        JsonArray students = new JsonArray();
        for (JsonElement id : x.getAsJsonArray("students")) students.add(Store.pick(person(db, id.getAsInt()), "userid", "nickname"));
        o.add("students", students);
        JsonArray hw = new JsonArray();
        for (JsonObject h : db.where("homework", h -> h.get("lesson_id").getAsInt() == x.get("id").getAsInt()))
            hw.add(Store.pick(h, "id", "is_draft", "student_id"));
        o.add("homeworks", hw);
        JsonObject config = db.get("companies", course.get("company_id").getAsInt()).getAsJsonObject("config");
        o.add("network_disk", config.get("network_disk"));
        o.add("lesson_config", config.get("courseware"));
        JsonObject remark = new JsonObject();
        remark.addProperty("switch", db.t("remark_config").size() > 0 ? 1 : 0);
        o.add("lesson_remark", remark);
        return o;
    }

    /** The lesson as its caller sees it: "user" and "nickname" are the caller, who enters the room under them. */
    static JsonObject lessonView(Req r, JsonObject x) {
        JsonObject o = lessonView(r.db, x);
        JsonObject me = person(r.db, r.uid());
        o.add("user", me);
        o.add("nickname", me.get("nickname"));
        return o;
    }

    static JsonObject lesson(Req r, String serial) {
        return r.db.get("lessons", serial);
    }

    /** CourseInfoEntity: a course with its lesson count, progress and next lesson. */
    static JsonObject courseView(Store db, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("serial", c.get("id").getAsString());
        List<JsonObject> ls = db.where("lessons", x -> x.get("course_id").getAsInt() == c.get("id").getAsInt());
        ls.sort(Comparator.comparingLong(x -> l(x, "starttime")));
        int done = 0;
        JsonObject next = null;
        for (JsonObject x : ls) if ("3".equals(state(x))) done++; else if (next == null) next = x;
        o.addProperty("lesson_sum", String.valueOf(ls.size()));
        o.addProperty("schedule", done + "/" + ls.size());
        // "1" no lesson held yet, "2" under way, "3" every lesson held
        o.addProperty("state", done == 0 ? "1" : next == null ? "3" : "2");
        if (!ls.isEmpty()) o.addProperty("period", day(l(ls.get(0), "starttime")) + "~" + day(l(ls.get(ls.size() - 1), "starttime")));
        o.add("next_lesson", next == null ? null : Store.pick(next, "id", "roomname", "starttime", "endtime"));
        JsonObject t = Store.pick(person(db, c.get("teacher_id").getAsInt()), "userid", "name", "avatar");
        t.addProperty("type", "1");
        o.add("teachers", Store.arr(t));
        return o;
    }

    /** A course the caller teaches or attends. */
    static JsonObject myCourse(Req r, String serial) {
        JsonObject c = r.db.get("courses", serial);
        if (coursesOf(r).stream().noneMatch(c::equals)) throw new Refusal(403, "This course is not yours");
        return c;
    }

    static String size(long bytes) {
        return bytes < 1024 ? bytes + " B" : bytes < 1024 * 1024 ? bytes / 1024 + " KB" : String.format("%.1f MB", bytes / 1048576.0);
    }

    static JsonObject leaveView(Store db, JsonObject v) {
        JsonObject o = v.deepCopy();
        o.add("courseInfo", Store.pick(db.get("courses", v.get("course_id").getAsInt()), "id", "name"));
        o.addProperty("stuName", db.get("users", v.get("student_id").getAsInt()).get("username").getAsString());
        JsonArray rooms = new JsonArray();
        for (JsonElement id : v.getAsJsonArray("rooms")) rooms.add(leaveLesson(db, db.get("lessons", id.getAsInt()), v));
        o.add("rooms", rooms);
        o.addProperty("room_count", rooms.size());
        o.addProperty("delete_time", "");
        return o;
    }

    /** VacateLessonInfo; the new time is the one a leave moved the lesson to, if any. */
    static JsonObject leaveLesson(Store db, JsonObject x, JsonObject leave) {
        JsonObject o = Store.pick(x, "id", "roomname", "starttime", "endtime");
        boolean moved = leave != null && leave.has("new_starttime");
        long len = l(x, "endtime") - l(x, "starttime");
        o.addProperty("new_starttime", moved ? leave.get("new_starttime").getAsString() : "");
        o.addProperty("new_endtime", moved ? String.valueOf(l(leave, "new_starttime") + len) : "");
        return o;
    }

    /** Leaves a student still has on a course: the company's allowance less the leave requests already sent. */
    static int leavesLeft(Store db, JsonObject course, int studentId) {
        JsonObject cfg = db.get("companies", course.get("company_id").getAsInt()).getAsJsonObject("config");
        int allowed = cfg.getAsJsonObject("course").getAsJsonObject("user_leave").get("number").getAsInt();
        return allowed - leavesUsed(db, course, studentId);
    }

    /** Leave requests a student already sent on a course: the app's leaves_count, set against the allowance. */
    static int leavesUsed(Store db, JsonObject course, int studentId) {
        return db.where("leaves", v -> v.get("student_id").getAsInt() == studentId && v.get("course_id").equals(course.get("id"))).size();
    }

    static JsonObject addLeave(Req r, JsonObject course, List<JsonObject> rooms, String start, String end) {
        if (rooms.isEmpty()) throw new Refusal(1, "There is no lesson to leave in this period");
        if (leavesLeft(r.db, course, r.uid()) <= 0) throw new Refusal(1, "No leave left on this course");
        JsonObject v = new JsonObject();
        v.addProperty("student_id", r.uid());
        v.add("course_id", course.get("id"));
        v.addProperty("start_time", start);
        v.addProperty("end_time", end);
        v.addProperty("remark", r.b("remark") == null ? "" : r.b("remark"));
        v.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Store.now() * 1000)));
        JsonArray ids = new JsonArray();
        for (JsonObject x : rooms) ids.add(x.get("id"));
        v.add("rooms", ids);
        r.db.add("leaves", v);
        JsonObject ex = new JsonObject();
        ex.addProperty("type", "leave");
        ex.add("leave", Store.pick(v, "id", "remark", "start_time", "end_time"));
        ex.add("course", Store.pick(course, "id", "name"));
        JsonObject student = new JsonObject();
        student.add("nickname", r.user().get("username"));
        ex.add("student", student);
        JsonArray lessons = new JsonArray();
        for (JsonObject x : rooms) lessons.add(Store.pick(x, "id", "roomname", "starttime", "endtime"));
        ex.add("room", lessons);
        StudyApi.notice(r.db, course.get("teacher_id"), 9, "Leave request", r.user().get("username").getAsString() + " asked for leave: " + v.get("remark").getAsString(), ex);
        return v;
    }

    static JsonArray courseNames(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coursesOf(r)) out.add(Store.pick(c, "id", "name"));
        return out;
    }

    static void register(Map<String, SchoolServer.Handler> h) {
        h.put("getCourseList", r -> {
            String st = r.b("state");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : coursesOf(r)) {
                JsonObject v = courseView(r.db, c);
                if (st == null || "0".equals(st) || st.equals(v.get("state").getAsString())) out.add(v);
            }
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("getCourseDateList", r -> {
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject x : lessonsOf(r)) days.add(day(l(x, "starttime")));
            return days;
        });
        h.put("getSchedule", r -> { // the caller's timetable: all their lessons
            JsonArray ls = new JsonArray();
            for (JsonObject x : lessonsOf(r)) ls.add(lessonView(r, x));
            JsonObject o = new JsonObject();
            o.add("data", ls);
            o.addProperty("total", ls.size());
            return o;
        });
        h.put("getCourseBelongList", LessonApi::courseNames);
        h.put("getCourse", LessonApi::courseNames);
        h.put("getClassTemplate", r -> r.db.t("templates"));
        h.put("createClass", r -> {
            JsonObject x = new JsonObject();
            x.addProperty("roomname", r.need("name"));
            x.addProperty("starttime", r.bl("starttime", 0));
            x.addProperty("endtime", r.bl("endtime", 0));
            int courseId = r.bi("course_id", 0);
            JsonObject course = courseId == 0 ? null : r.db.get("courses", courseId);
            if (course == null) {
                course = new JsonObject();
                course.addProperty("name", r.need("name"));
                course.addProperty("company_id", r.user().getAsJsonArray("companies").get(0).getAsInt());
                course.addProperty("teacher_id", r.uid());
                course.add("students", new JsonArray());
                course.addProperty("is_appoint", 0);
                course.addProperty("type", 1);
                r.db.add("courses", course);
            }
            x.add("course_id", course.get("id"));
            x.addProperty("teacher_id", r.uid());
            x.add("students", course.getAsJsonArray("students").deepCopy());
            x.addProperty("template_id", r.bi("template_id", 0));
            x.addProperty("pwd", String.valueOf(100000 + r.db.nextId("lessons")));
            x.addProperty("intro", "");
            x.add("resources", new JsonArray());
            r.db.add("lessons", x);
            JsonObject o = new JsonObject();
            o.addProperty("id", x.get("id").getAsString());
            o.add("name", x.get("roomname"));
            return o;
        });
        h.put("updateClass", r -> {
            JsonObject x = lesson(r, r.q("id", 0));
            if (r.b("name") != null) x.addProperty("roomname", r.b("name"));
            x.addProperty("starttime", r.bl("starttime", l(x, "starttime")));
            x.addProperty("endtime", r.bl("endtime", l(x, "endtime")));
            return null;
        });
        h.put("deleteClass", r -> {
            r.db.remove("lessons", lesson(r, r.q("serial", 0)).get("id").getAsInt());
            return null;
        });
        h.put("getLessonDetail", r -> lessonView(r, lesson(r, r.q("serial", 0))));
        h.put("getLessonStuList", r -> {
            JsonObject x = lesson(r, r.q("serial", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : x.getAsJsonArray("students")) {
                JsonObject p = person(r.db, id.getAsInt());
                p.addProperty("attendance", Store.has(x.has("attended") ? x.getAsJsonArray("attended") : new JsonArray(), id) ? 1 : 0);
                p.addProperty("is_remark", r.db.where("remarks", m -> m.get("lesson_id").equals(x.get("id")) && m.get("student_id").equals(id)).isEmpty() ? 0 : 1);
                out.add(p);
            }
            return Store.page(out, r.bi("page", 1), r.bi("rows", 15));
        });
        h.put("deleteStudent", r -> {
            JsonArray students = lesson(r, r.q("serial", 0)).getAsJsonArray("students");
            for (JsonElement s : r.ba("students"))
                for (int i = students.size() - 1; i >= 0; i--) if (students.get(i).getAsString().equals(s.getAsString())) students.remove(i);
            return null;
        });
        h.put("lessonfiles", r -> {
            JsonArray out = new JsonArray();
            JsonObject x = lesson(r, r.q("serial", 0));
            for (JsonElement id : x.has("resources") ? x.getAsJsonArray("resources") : new JsonArray()) {
                JsonObject f = r.db.find("files", "id", id.getAsString());
                if (f == null) continue;
                JsonObject o = new JsonObject();
                o.add("fileid", f.get("id"));
                o.add("filename", f.get("name"));
                o.add("download_url", f.get("url"));
                o.add("preview_url", f.get("url"));
                out.add(o);
            }
            return out;
        });
        h.put("onBindCourse", r -> {
            JsonObject x = lesson(r, r.q("courseId", 0));
            if (!x.has("resources")) x.add("resources", new JsonArray());
            JsonArray res = x.getAsJsonArray("resources");
            for (JsonElement e : r.ba("resources")) {
                String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                r.db.get("files", id);
                if (!Store.has(res, id)) res.add(Integer.parseInt(id));
            }
            return null;
        });
        h.put("joinPlaybackRoom", r -> {
            JsonObject x = lesson(r, r.q("serial", 0));
            return x.has("records") ? x.get("records") : new JsonArray();
        });
        h.put("getLessonReport", r -> {
            // a student's report: their attendance and remarks; a teacher's: how many attended and were remarked
            JsonObject x = lesson(r, r.q("serial", 0));
            JsonObject o = Store.pick(x, "roomname", "starttime", "endtime");
            o.addProperty("serial", x.get("id").getAsString());
            JsonArray came = x.has("attended") ? x.getAsJsonArray("attended") : new JsonArray();
            List<JsonObject> marks = r.db.where("remarks", m -> m.get("lesson_id").equals(x.get("id")) && (r.teacher() || m.get("student_id").getAsInt() == r.uid()));
            StringBuilder text = new StringBuilder();
            if (r.teacher()) text.append(came.size()).append(" of ").append(x.getAsJsonArray("students").size()).append(" attended, ").append(marks.size()).append(" remarked");
            else for (JsonObject m : marks)
                for (JsonElement e : m.getAsJsonArray("remark")) {
                    JsonObject t = e.getAsJsonObject().getAsJsonObject("text");
                    if (t != null && t.has("value")) text.append(text.length() > 0 ? "\n" : "").append(e.getAsJsonObject().get("name").getAsString()).append(": ").append(t.get("value").getAsString());
                }
            o.addProperty("attendance", r.teacher() ? came.size() : Store.has(came, r.uid()) ? 1 : 0);
            o.addProperty("content", text.toString());
            return o;
        });
        h.put("activeRecord", r -> {
            String name = r.q("name", 1);
            for (JsonElement e : lesson(r, r.q("serial", 0)).has("records") ? lesson(r, r.q("serial", 0)).getAsJsonArray("records") : new JsonArray()) {
                JsonObject rec = e.getAsJsonObject();
                if (!rec.get("name").getAsString().equals(name)) continue;
                if (rec.get("state").getAsInt() != 12) throw new Refusal(1, "This recording needs no activation");
                rec.addProperty("state", 0);
                return null;
            }
            throw new Refusal(1, "No such recording: " + name);
        });
        h.put("getCourseDetail", r -> courseView(r.db, myCourse(r, r.q("serial", 0))));
        h.put("getCourseDetailByPage", r -> {
            JsonElement id = myCourse(r, r.q("serial", 0)).get("id");
            List<JsonObject> ls = r.db.where("lessons", x -> x.get("course_id").equals(id));
            ls.sort(Comparator.comparingLong(x -> l(x, "starttime")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject x : ls) out.add(lessonView(r, x));
            return Store.page(out, r.qi("page", 1, 1), r.qi("rows", 2, 20));
        });
        h.put("getCourseMaterialByPage", r -> {
            JsonObject c = myCourse(r, r.q("serial", 0));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : c.has("resources") ? c.getAsJsonArray("resources") : new JsonArray()) {
                JsonObject f = r.db.get("files", id.getAsInt());
                JsonObject o = Store.pick(f, "id");
                o.addProperty("size", size(l(f, "size")));
                o.add("filename", f.get("name"));
                o.add("filetype", f.get("type"));
                o.add("download_url", f.get("url"));
                out.add(o);
            }
            return Store.page(out, r.qi("page", 1, 1), r.qi("rows", 2, 20));
        });
        h.put("getStudentList", r -> {
            JsonObject x = lesson(r, r.need("lesson_id"));
            String name = r.b("name");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : r.db.get("courses", x.get("course_id").getAsInt()).getAsJsonArray("students")) {
                JsonObject p = Store.pick(person(r.db, id.getAsInt()), "id", "avatar", "nickname", "name");
                if (name == null || p.get("name").getAsString().toLowerCase().contains(name.toLowerCase())) out.add(p);
            }
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("getRemarkStudents2", r -> {
            JsonObject x = lesson(r, r.q("courseId", 0));
            JsonArray out = new JsonArray();
            for (JsonElement id : x.getAsJsonArray("students")) {
                JsonObject p = person(r.db, id.getAsInt());
                p.addProperty("is_remark", r.db.where("remarks", m -> m.get("lesson_id").equals(x.get("id")) && m.get("student_id").equals(id)).isEmpty() ? 0 : 1);
                out.add(p);
            }
            return out;
        });
        h.put("getRemarkConfig", r -> r.db.t("remark_config"));
        h.put("getRemarkDetails", r -> {
            String lessonId = lesson(r, r.q("courseId", 0)).get("id").getAsString(), sid = r.q("studentId", 1);
            JsonArray out = new JsonArray();
            for (JsonObject m : r.db.where("remarks", m -> m.get("lesson_id").getAsString().equals(lessonId) && m.get("student_id").getAsString().equals(sid))) {
                for (JsonElement e : m.getAsJsonArray("remark")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("id", m.get("id"));
                    out.add(o);
                }
            }
            return out;
        });
        h.put("commitRemark", r -> {
            JsonObject x = lesson(r, r.q("courseId", 0));
            if (r.ba("students").size() == 0 || r.ba("remark").size() == 0) throw new Refusal(1, "Choose a student and fill in the remark");
            for (JsonElement sid : r.ba("students")) {
                // a student's new remark replaces the one the lesson had for them
                for (JsonObject m : r.db.where("remarks", m -> m.get("lesson_id").equals(x.get("id")) && m.get("student_id").getAsInt() == sid.getAsInt()))
                    r.db.t("remarks").remove(m);
                JsonObject m = new JsonObject();
                m.add("lesson_id", x.get("id"));
                m.addProperty("student_id", sid.getAsInt());
                m.addProperty("teacher_id", r.uid());
                m.add("remark", r.ba("remark"));
                m.addProperty("create_time", Store.now());
                r.db.add("remarks", m);
            }
            return null;
        });
        h.put("deleteRemark", r -> {
            if (!r.db.remove("remarks", r.q("remarkId", 1))) throw new Refusal(1, "No such remark");
            return null;
        });
        h.put("getDealList", r -> Deals.list(r));
        h.put("toDeal", r -> Deals.deal(r));
        // leave requests
        h.put("vacateCourse", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : coursesOf(r)) {
                JsonObject o = Store.pick(c, "id", "name", "company_id", "is_appoint");
                // type 0: the course takes leave by time range (the company's user_leave switch is on)
                JsonObject leave = r.db.get("companies", c.get("company_id").getAsInt()).getAsJsonObject("config")
                        .getAsJsonObject("course").getAsJsonObject("user_leave");
                o.addProperty("type", leave.get("switch").getAsInt() == 1 ? 0 : 1);
                o.addProperty("leaves_count", leavesUsed(r.db, c, r.uid()));
                out.add(o);
            }
            return out;
        });
        h.put("vacateLesson", r -> {
            String courseId = r.q("courseId", 0);
            long from = r.bl("start_time", 0), to = r.bl("end_time", Long.MAX_VALUE);
            JsonArray out = new JsonArray();
            for (JsonObject x : lessonsOf(r))
                if (x.get("course_id").getAsString().equals(courseId) && l(x, "starttime") >= from && l(x, "starttime") <= to)
                    out.add(leaveLesson(r.db, x, null));
            return out;
        });
        h.put("vacate", r -> {
            JsonObject c = r.db.get("courses", r.need("course_id"));
            long from = r.bl("start_time", 0), to = r.bl("end_time", 0);
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject x : lessonsOf(r))
                if (x.get("course_id").equals(c.get("id")) && l(x, "starttime") >= from && l(x, "starttime") <= to) rooms.add(x);
            return Store.pick(addLeave(r, c, rooms, String.valueOf(from), String.valueOf(to)), "id");
        });
        h.put("leaveByLesson", r -> {
            JsonObject x = lesson(r, r.q("id", 0));
            List<JsonObject> rooms = new ArrayList<>();
            rooms.add(x);
            JsonObject v = addLeave(r, r.db.get("courses", x.get("course_id").getAsInt()), rooms, x.get("starttime").getAsString(), x.get("endtime").getAsString());
            if (r.b("new_starttime") != null) v.addProperty("new_starttime", r.bl("new_starttime", 0));
            return Store.pick(v, "id");
        });
        h.put("vacateList", r -> {
            int uid = r.uid();
            boolean t = r.teacher();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject v : r.db.where("leaves", v -> t ? r.db.get("courses", v.get("course_id").getAsInt()).get("teacher_id").getAsInt() == uid
                    : v.get("student_id").getAsInt() == uid)) out.add(0, leaveView(r.db, v));
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("vacateDetail", r -> leaveView(r.db, r.db.get("leaves", r.q("id", 0))));
        h.put("getLeaveLessonInfo", r -> {
            JsonObject x = lesson(r, r.q("id", 0));
            JsonObject c = r.db.get("courses", x.get("course_id").getAsInt());
            JsonObject o = Store.pick(x, "roomname");
            o.add("start_time", x.get("starttime"));
            o.add("new_starttime", x.get("starttime"));
            o.addProperty("leaves_count", leavesUsed(r.db, c, r.uid()));
            o.add("company_id", c.get("company_id"));
            return o;
        });
    }
}
