// Stand-in school server: homework details as teacher and per student, marking (remarks) and stock phrases.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class HomeworkApi {
    private HomeworkApi() {
    }

    /** TKHomeworkResourceEntity for each {id, source, duration} that names a stored file. */
    static JsonArray resources(Store db, JsonArray refs) {
        JsonArray out = new JsonArray();
        for (JsonElement e : refs) {
            JsonObject ref = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = e.isJsonObject() ? ref.get("id").getAsString() : e.getAsString();
            JsonObject f = db.get("files", id);
            JsonObject o = Store.pick(f, "name", "url", "type", "status");
            o.addProperty("id", id);
            o.addProperty("size", LessonApi.size(f.get("size").getAsLong())); // shown as it is sent
            o.add("preview_url", f.get("url"));
            o.addProperty("source", ref.has("source") ? ref.get("source").getAsString() : "1");
            o.addProperty("duration", ref.has("duration") ? ref.get("duration").getAsInt() : 0);
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> submissions(Store db, JsonObject hw) {
        return db.where("submissions", s -> s.get("homework_id").equals(hw.get("id")));
    }

    static JsonObject companyConfig(Store db, JsonObject hw) {
        JsonObject lesson = db.get("lessons", hw.get("lesson_id").getAsInt());
        int company = db.get("courses", lesson.get("course_id").getAsInt()).get("company_id").getAsInt();
        return db.get("companies", company).getAsJsonObject("config");
    }

    /** HomeworkTeacherDetailEntity: the homework with its students and counters. */
    static JsonObject teacherView(Store db, JsonObject hw) {
        JsonObject o = hw.deepCopy();
        JsonObject lesson = db.get("lessons", hw.get("lesson_id").getAsInt());
        List<JsonObject> subs = submissions(db, hw);
        int total = hw.getAsJsonArray("students").size(), remarked = 0;
        for (JsonObject s : subs) if (s.has("remark")) remarked++;
        JsonArray students = new JsonArray();
        for (JsonElement id : hw.getAsJsonArray("students")) {
            JsonObject u = db.get("users", id.getAsInt());
            JsonObject s = new JsonObject();
            s.add("homework_id", hw.get("id"));
            s.add("student_id", u.get("id"));
            s.add("user_id", u.get("id"));
            s.add("user_account_id", u.get("id"));
            s.add("nickname", u.get("username"));
            s.add("name", u.get("username"));
            s.add("avatar", u.get("avatar"));
            students.add(s);
        }
        JsonObject config = companyConfig(db, hw);
        JsonObject teacher = db.get("users", hw.get("teacher_id").getAsInt());
        JsonObject t = new JsonObject();
        t.add("user_account_id", teacher.get("id"));
        t.add("nickname", teacher.get("username"));
        o.add("resources", resources(db, hw.getAsJsonArray("resources")));
        o.add("students", students);
        o.addProperty("day", LessonApi.day(LessonApi.l(hw, "start_time")));
        o.addProperty("end_date", LessonApi.day(LessonApi.l(hw, "end_time")));
        o.add("create_by", hw.get("teacher_id"));
        o.addProperty("update_time", hw.get("create_time").getAsString());
        o.addProperty("delete_time", 0);
        o.addProperty("company_id", db.get("courses", lesson.get("course_id").getAsInt()).get("company_id").getAsString());
        o.add("room_id", lesson.get("id"));
        o.add("serial", lesson.get("id"));
        o.addProperty("students_total", total);
        o.addProperty("submits", subs.size());
        o.addProperty("unsubmits", total - subs.size());
        o.addProperty("reads", hw.getAsJsonArray("read_by").size());
        o.addProperty("remarks", remarked);
        o.addProperty("is_remark", remarked > 0 ? 1 : 0);
        o.addProperty("submit_rate", total == 0 ? "0%" : subs.size() * 100 / total + "%");
        o.addProperty("read_rate", total == 0 ? "0%" : hw.getAsJsonArray("read_by").size() * 100 / total + "%");
        o.addProperty("reminds", 0);
        o.addProperty("resource_expired", 0);
        boolean open = LessonApi.l(hw, "end_time") > Store.now();
        o.addProperty("state", open ? 1 : 2);
        o.addProperty("time_status", open ? 1 : 2);
        o.add("network_disk", config.get("network_disk"));
        o.add("homework_config", config.get("homework_config"));
        o.add("teacher", t);
        return o;
    }

    /** HomeworkStudentDetailEntity: one student's submissions ("records") with their remarks. */
    static JsonObject studentView(Store db, JsonObject hw, int studentId) {
        JsonObject o = teacherView(db, hw);
        JsonObject u = db.get("users", studentId);
        JsonObject st = Store.pick(u, "id", "avatar");
        st.add("name", u.get("username"));
        o.add("student", st);
        JsonArray records = new JsonArray();
        String status = "1";
        for (JsonObject s : submissions(db, hw)) {
            if (s.get("student_id").getAsInt() != studentId) continue;
            JsonObject rec = Store.pick(s, "content", "remark");
            rec.addProperty("id", s.get("id").getAsString());
            rec.addProperty("submit_time", s.get("submit_time").getAsString());
            rec.add("resources", resources(db, s.getAsJsonArray("resources")));
            records.add(rec);
            status = !s.has("remark") ? "2" : s.getAsJsonObject("remark").get("is_pass").getAsInt() == 1 ? "3" : "4";
        }
        o.add("records", records);
        o.addProperty("status", status);
        return o;
    }

    /** Marks a submission: rank, content, pass and the teacher's media become its remark; a text to keep becomes a stock phrase. */
    static Object remark(Req r, String recordId) {
        JsonObject s = r.db.get("submissions", recordId);
        JsonObject u = r.user();
        JsonObject m = new JsonObject();
        m.addProperty("id", s.get("id").getAsString());
        m.addProperty("rank", r.bi("rank", 0));
        m.addProperty("content", r.b("content") == null ? "" : r.b("content"));
        m.addProperty("is_pass", r.bi("is_pass", 0));
        m.add("resources", resources(r.db, r.ba("resources")));
        JsonObject t = Store.pick(u, "avatar");
        t.add("name", u.get("username"));
        m.add("teacher", t);
        m.addProperty("create_time", Store.now());
        s.add("remark", m);
        String phrase = r.b("content");
        if (r.bi("useful_expressions", 0) == 1 && phrase != null && r.db.find("expressions", "expression", phrase) == null) {
            JsonObject e = new JsonObject();
            e.addProperty("expression", phrase);
            r.db.add("expressions", e);
        }
        return Store.pick(s, "id");
    }

    static void register(Map<String, SchoolServer.Handler> h) {
        h.put("getHomeworkTeacherDetails", r -> teacherView(r.db, r.db.get("homework", r.q("homeworkId", 0))));
        h.put("getHomeworkTeacherDetailsV3", r -> studentView(r.db, r.db.get("homework", r.q("homeworkId", 0)), r.qi("studentId", 1, 0)));
        h.put("deleteHomework", r -> {
            JsonObject hw = r.db.get("homework", r.q("id", 0));
            if (hw.get("teacher_id").getAsInt() != r.uid()) throw new Refusal(403, "Only its teacher can delete this homework");
            for (JsonObject s : submissions(r.db, hw)) r.db.t("submissions").remove(s);
            r.db.t("homework").remove(hw);
            return "";
        });
        h.put("homeworkRemarkV3", r -> remark(r, r.q("homeworkId", 0)));
        h.put("homeworkremark", r -> remark(r, r.q("homeworkId", 0)));
        h.put("deleteRemarkV3", r -> {
            JsonObject s = r.db.get("submissions", r.q("recordId", 0));
            if (s.remove("remark") == null) throw new Refusal(1, "This record has no remark");
            return null;
        });
        h.put("usefulExpressions2", r -> r.db.t("expressions"));
        h.put("homeworkShare", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", r.server.baseUrl() + "share/homework/" + r.db.get("homework", r.q("id", 0)).get("id").getAsString());
            return o;
        });
        publishing(h);
    }

    /** The homework a student is given (not a draft, the student among its students), marked as read. */
    static JsonObject assigned(Req r, String homeworkId) {
        JsonObject hw = r.db.get("homework", homeworkId);
        if (hw.get("is_draft").getAsInt() == 1 || !Store.has(hw.getAsJsonArray("students"), r.uid()))
            throw new Refusal(403, "This homework is not assigned to you");
        if (!Store.has(hw.getAsJsonArray("read_by"), r.uid())) hw.getAsJsonArray("read_by").add(r.uid());
        return hw;
    }

    /** A teacher publishes (or saves as a draft, or edits) homework for a lesson's students; students answer it. */
    static void publishing(Map<String, SchoolServer.Handler> h) {
        h.put("publishHomework", r -> {
            if (!r.teacher()) throw new Refusal(403, "Only teachers publish homework");
            JsonObject lesson = r.db.get("lessons", r.need("lesson_id"));
            String title = r.need("title");
            JsonArray students = r.ba("students");
            boolean draft = r.bi("is_draft", 0) == 1;
            if (!draft && students.size() == 0) throw new Refusal(1, "Choose at least one student");
            for (JsonElement s : students)
                if (!Store.has(r.db.get("courses", lesson.get("course_id").getAsInt()).getAsJsonArray("students"), s))
                    throw new Refusal(1, "Not a student of this course: " + s.getAsString());
            JsonObject hw = r.b("id") == null ? new JsonObject() : r.db.get("homework", r.b("id"));
            if (hw.has("id") && hw.get("teacher_id").getAsInt() != r.uid()) throw new Refusal(403, "Only its teacher can edit this homework");
            if (draft && hw.has("id") && hw.get("is_draft").getAsInt() == 0) throw new Refusal(1, "A published homework cannot become a draft");
            long now = Store.now();
            JsonArray files = new JsonArray();
            for (JsonElement e : r.ba("resources")) files.add(e.getAsJsonObject().get("id"));
            hw.add("lesson_id", lesson.get("id"));
            hw.addProperty("title", title);
            hw.addProperty("content", r.b("content") == null ? "" : r.b("content"));
            hw.addProperty("teacher_id", r.uid());
            hw.add("students", students);
            hw.add("resources", files);
            if (!hw.has("read_by")) hw.add("read_by", new JsonArray());
            if (!hw.has("create_time")) hw.addProperty("create_time", now);
            if (!hw.has("start_time")) hw.addProperty("start_time", now);
            if (!hw.has("end_time")) hw.addProperty("end_time", now + 7 * 86400);
            hw.addProperty("is_draft", draft ? 1 : 0);
            hw.addProperty("issue_status", 1);
            hw.addProperty("submit_way", 1);
            hw.addProperty("student_id", 0);
            if (!hw.has("id")) r.db.add("homework", hw);
            return Store.pick(hw, "id");
        });
        h.put("getHomeworkStudentDetails", r -> studentView(r.db, assigned(r, r.q("homeworkId", 0)), r.uid()));
        h.put("submitHomework", r -> {
            JsonObject hw = assigned(r, r.q("homeworkId", 0));
            if (LessonApi.l(hw, "end_time") < Store.now()) throw new Refusal(1, "The homework is closed");
            String content = r.b("content");
            JsonArray files = new JsonArray();
            for (JsonElement e : r.ba("resources")) files.add(e.getAsJsonObject().get("id"));
            if (content == null && files.size() == 0) throw new Refusal(1, "Write an answer or add a file");
            List<JsonObject> mine = r.db.where("submissions", s -> s.get("homework_id").equals(hw.get("id")) && s.get("student_id").getAsInt() == r.uid());
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            if (last != null && (!last.has("remark") || last.getAsJsonObject("remark").get("is_pass").getAsInt() == 1))
                throw new Refusal(1, "Your answer has already been handed in");
            JsonObject s = new JsonObject();
            s.add("homework_id", hw.get("id"));
            s.addProperty("student_id", r.uid());
            s.addProperty("submit_time", Store.now());
            s.addProperty("content", content == null ? "" : content);
            s.add("resources", files);
            JsonObject ex = new JsonObject();
            ex.addProperty("type", "homework");
            ex.add("room_id", hw.get("lesson_id"));
            ex.add("homework_id", hw.get("id"));
            ex.addProperty("students_id", r.uid());
            StudyApi.notice(r.db, hw.get("teacher_id"), 2, "Homework submitted", r.user().get("username").getAsString() + " submitted " + hw.get("title").getAsString() + ".", ex);
            return Store.pick(r.db.add("submissions", s), "id");
        });
        h.put("rollbackHomework", r -> {
            JsonObject hw = assigned(r, r.q("homeworkId", 0));
            List<JsonObject> mine = r.db.where("submissions", s -> s.get("homework_id").equals(hw.get("id")) && s.get("student_id").getAsInt() == r.uid());
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            if (last == null || last.has("remark")) throw new Refusal(1, "There is no unmarked answer to take back");
            r.db.t("submissions").remove(last);
            return null;
        });
    }
}
