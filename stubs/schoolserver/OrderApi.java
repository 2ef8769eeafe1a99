// Stand-in school server: orders and lesson consumption per order.
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    /** MyOrderDetailEntity: the order with its company. */
    static JsonObject orderView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(LessonApi.l(o, "create_time") * 1000)));
        v.add("company", Store.pick(db.get("companies", o.get("company_id").getAsInt()), "id", "companyname"));
        return v;
    }

    /** The ended lessons the student took on courses bought with this order. */
    static List<JsonObject> consumed(Store db, JsonObject order) {
        int sid = order.get("student_id").getAsInt();
        return db.where("lessons", x -> "3".equals(LessonApi.state(x)) && Store.has(x.getAsJsonArray("students"), sid)
                && order.get("id").equals(db.get("courses", x.get("course_id").getAsInt()).get("order_id")));
    }

    static List<JsonObject> ordersOf(Req r) {
        int uid = r.uid();
        List<JsonObject> out = r.db.where("orders", o -> o.get("student_id").getAsInt() == uid);
        java.util.Collections.reverse(out);
        return out;
    }

    static void register(Map<String, SchoolServer.Handler> h) {
        h.put("getUserOrder", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : ordersOf(r)) out.add(orderView(r.db, o));
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("getUserConsume", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : ordersOf(r)) {
                if (o.get("type").getAsInt() != 1) continue;
                int total = o.get("buy_lessons").getAsInt() + o.get("give_lessons").getAsInt(), used = consumed(r.db, o).size();
                JsonObject v = Store.pick(o, "id", "create_time", "packages", "lessons_package");
                v.addProperty("total_lessons", total);
                v.addProperty("consume_lessons", used);
                v.addProperty("left_lessons", total - used);
                out.add(v);
            }
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
        h.put("getUserConsumeDetail", r -> {
            JsonObject o = r.db.get("orders", r.q("orderId", 0));
            if (o.get("student_id").getAsInt() != r.uid()) throw new Refusal(403, "This order is not yours");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject x : consumed(r.db, o)) {
                long len = LessonApi.l(x, "endtime") - LessonApi.l(x, "starttime");
                JsonObject v = Store.pick(x, "starttime", "endtime");
                v.addProperty("id", x.get("id").getAsString());
                v.add("room_id", x.get("id"));
                v.add("room_name", x.get("roomname"));
                v.add("course_name", r.db.get("courses", x.get("course_id").getAsInt()).get("name"));
                v.addProperty("start_lesson_time", LessonApi.day(LessonApi.l(x, "starttime")));
                v.addProperty("times", len / 60);
                v.addProperty("actual_duration", x.has("attended") && Store.has(x.getAsJsonArray("attended"), o.get("student_id")) ? len / 60 : 0);
                v.addProperty("consume_lessons", "1");
                v.addProperty("change_lessons", 0);
                v.addProperty("reason", "");
                v.add("creater_name", r.db.get("users", x.get("teacher_id").getAsInt()).get("username"));
                JsonObject ord = new JsonObject();
                ord.add("student_id", o.get("student_id"));
                v.add("order", ord);
                out.add(v);
            }
            return Store.page(out, r.bi("page", 1), r.bi("rows", 10));
        });
    }
}
