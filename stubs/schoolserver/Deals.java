// Stand-in school server: the to-do list (assign homework, mark homework, remark a lesson), computed from the store.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Deals {
    private Deals() {
    }

    private static JsonObject item(Store db, int id, int type, boolean done, JsonObject lesson, String title, int homeworkId) {
        JsonObject course = db.get("courses", lesson.get("course_id").getAsInt());
        JsonObject dealt = db.find("dealt", "id", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("state", done ? 1 : 0);
        o.addProperty("status", done || dealt != null && dealt.get("status").getAsInt() == 1 ? 1 : 0);
        o.addProperty("title", title);
        o.add("text", course.get("name"));
        o.addProperty("desc", LessonApi.day(LessonApi.l(lesson, "starttime")));
        JsonObject ex = Store.pick(lesson, "roomname", "starttime", "endtime");
        ex.addProperty("homework_id", homeworkId);
        ex.add("room_id", lesson.get("id"));
        ex.add("company_id", course.get("company_id"));
        JsonObject cfg = new JsonObject();
        cfg.add("network_disk", db.get("companies", course.get("company_id").getAsInt()).getAsJsonObject("config").get("network_disk"));
        ex.add("config", cfg);
        o.add("extra", ex);
        return o;
    }

    /** Every to-do of the caller for ended lessons (teacher) or assigned homework (student), before filtering. */
    private static List<JsonObject> all(Req r) {
        List<JsonObject> out = new ArrayList<>();
        int uid = r.uid();
        for (JsonObject x : LessonApi.lessonsOf(r)) {
            if (!"3".equals(LessonApi.state(x))) continue;
            int lid = x.get("id").getAsInt();
            List<JsonObject> hws = r.db.where("homework", h -> h.get("lesson_id").getAsInt() == lid);
            if (r.teacher()) {
                out.add(item(r.db, lid * 10 + 1, 1, !hws.isEmpty(), x, "Assign homework", hws.isEmpty() ? 0 : hws.get(0).get("id").getAsInt()));
                for (JsonObject h : hws)
                    for (JsonObject s : r.db.where("submissions", s -> s.get("homework_id").equals(h.get("id"))))
                        out.add(item(r.db, s.get("id").getAsInt() * 10 + 2, 2, s.has("remark"), x,
                                "Mark homework of " + r.db.get("users", s.get("student_id").getAsInt()).get("username").getAsString(), h.get("id").getAsInt()));
                out.add(item(r.db, lid * 10 + 3, 3, !r.db.where("remarks", m -> m.get("lesson_id").getAsInt() == lid).isEmpty(), x, "Remark the lesson", 0));
            } else for (JsonObject h : hws) {
                if (!Store.has(h.getAsJsonArray("students"), uid)) continue;
                boolean sent = !r.db.where("submissions", s -> s.get("homework_id").equals(h.get("id")) && s.get("student_id").getAsInt() == uid).isEmpty();
                out.add(item(r.db, h.get("id").getAsInt() * 10 + 5, 2, sent, x, h.get("title").getAsString(), h.get("id").getAsInt()));
            }
        }
        return out;
    }

    /** DealBeanEntity: the filtered items (type: one or more, comma-separated), and per group the count still to do. */
    static JsonObject list(Req r) {
        String type = r.b("type"), status = r.b("status"), course = r.b("course_id"), from = r.b("start_date"), to = r.b("end_date");
        JsonArray data = new JsonArray();
        int[] num = new int[6];
        long now = System.currentTimeMillis() / 1000;
        String today = LessonApi.day(now), in7 = LessonApi.day(now + 7 * 86400L);
        for (JsonObject o : all(r)) {
            boolean todo = o.get("status").getAsInt() == 0;
            String day = o.get("desc").getAsString();
            // the list's groups: a teacher's today, next 7 days, later, earlier; a student's open (5) and overdue (4)
            if (todo) num[day.compareTo(today) < 0 ? 4 : !r.teacher() ? 5 : day.equals(today) ? 1 : day.compareTo(in7) <= 0 ? 2 : 3]++;
            if (type != null && !Arrays.asList(type.split(",")).contains(o.get("type").getAsString())) continue;
            if (status != null && !status.equals(o.get("status").getAsString())) continue;
            if (course != null && !course.equals(String.valueOf(r.db.get("lessons", o.getAsJsonObject("extra").get("room_id").getAsInt()).get("course_id")))) continue;
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        for (int i = 1; i <= 5; i++) out.addProperty("num" + i, num[i]);
        return out;
    }

    /** Marks the given to-dos with a status (1 = dealt with). */
    static Object deal(Req r) {
        for (JsonElement id : r.ba("ids")) {
            r.db.remove("dealt", id.getAsInt());
            JsonObject d = new JsonObject();
            d.addProperty("id", id.getAsInt());
            d.addProperty("status", r.bi("status", 1));
            r.db.add("dealt", d);
        }
        return null;
    }
}
