package schoolserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The school server stand-in through plain HTTP: login by password and by code, then a leave request sent and listed. */
public class SchoolServerTest {
    private SchoolServer server;

    @Before
    public void start() throws Exception {
        server = SchoolServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    private static String login(String account, int mode, String pwdOrCode) {
        return "{\"account\":\"" + account + "\",\"mode\":" + mode + ",\"type\":1,\"pwd_or_code\":\"" + pwdOrCode + "\"}";
    }

    @Test
    public void loginThenLeaveRequestIsListed() throws Exception {
        JsonObject bad = call("user/v2/login", null, login("86-13800000002", 2, "wrong"));
        assertNotEquals(0, bad.get("result").getAsInt());
        assertFalse(bad.get("msg").getAsString().isEmpty());

        JsonObject ok = call("user/v2/login", null, login("86-13800000002", 2, "learn123"));
        assertEquals(0, ok.get("result").getAsInt());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        assertTrue(token.startsWith("Bearer "));
        JsonObject id = call("teachers_students/v1/changeLoginIdentity", token, "{\"identity\":\"8\"}").getAsJsonObject("data");
        assertEquals("8", id.get("current_identity").getAsString());

        long now = System.currentTimeMillis() / 1000, inTwoWeeks = now + 14 * 86400;
        String span = "\"start_time\":\"" + now + "\",\"end_time\":\"" + inTwoWeeks + "\"";
        int lessons = call("teachers_students/v1/vacateLesson?courseId=1", token, "{" + span + "}").getAsJsonArray("data").size();
        assertTrue(lessons > 0);
        JsonObject sent = call("teachers_students/v1/vacate", token, "{\"course_id\":\"1\"," + span + ",\"remark\":\"Dentist\"}");
        assertEquals(0, sent.get("result").getAsInt());

        JsonObject page = call("teachers_students/v1/vacateList", token, "{\"page\":1,\"rows\":10}").getAsJsonObject("data");
        assertEquals(1, page.get("total").getAsInt());
        JsonObject leave = page.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Dentist", leave.get("remark").getAsString());
        assertEquals("Piano Basics", leave.getAsJsonObject("courseInfo").get("name").getAsString());
        assertEquals(lessons, leave.getAsJsonArray("rooms").size());
        assertEquals(302, call("teachers_students/v1/vacateList", "Bearer nobody", "{}").get("result").getAsInt());
    }

    @Test
    public void loginByCodeRefusesAWrongCode() throws Exception {
        String account = "86-13800000001";
        assertEquals(0, call("user/v2/smsUnlogin", null, "{\"account\":\"" + account + "\",\"type\":1}").get("result").getAsInt());
        String code = server.codeFor(account);
        assertEquals(6, code.length());
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals(0, call("user/v2/login", null, login(account, 1, wrong)).get("result").getAsInt());
        assertEquals(0, call("user/v2/login", null, login(account, 1, code)).get("result").getAsInt());
    }
}
