/*
 * Connects two SignalConnectionSocketImp clients, a teacher and a student, to the same socket.io
 * address. Each client records its callbacks as short strings through its own Recorder list. A
 * pubMsg sent by the teacher reaches both clients, and the teacher also gets an answer carrying
 * the second argument of sendMessageToConnection. After the student disconnects, two sends share
 * the uuid "m1". The teacher hears the notification once but gets an answer for each send.
 */
package com.velmeren.signaling;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A room message goes out through the socket signalling and comes back to both peers, a repeated uuid passed on once. */
@RunWith(RobolectricTestRunner.class)
public class SignalConnectionSocketImpTest {

    @Test
    public void messageGoesOutAndComesBack() throws Exception {
        List<String> teacher = new ArrayList<>(), student = new ArrayList<>();
        SignalConnectionSocketImp a = open(teacher), b = open(student);

        a.sendMessageToConnection("pubMsg", "mine", new JSONObject().put("name", "ClassBegin"));
        // The student disconnects before the uuid sends, so only the teacher's list shows the
        // repeat being dropped.
        b.disconnect();
        a.sendMessageToConnection("pubMsg", "page", new JSONObject().put("uuid", "m1").put("name", "ShowPage"));
        a.sendMessageToConnection("pubMsg", "again", new JSONObject().put("uuid", "m1").put("name", "ShowPage"));

        // For each send, the notification comes before its answer. The second "m1" send yields
        // "answer again" only, with no second "pubMsg ShowPage".
        assertEquals("[connected, pubMsg ClassBegin, answer mine, pubMsg ShowPage, answer page, answer again]", teacher.toString());
        // "io client disconnect" is the reason socket.io gives when the client itself disconnects.
        assertEquals("[connected, pubMsg ClassBegin, disconnected io client disconnect]", student.toString());
    }

    /**
     * Each client is initialised with its listener and the socket.io path before connect is
     * called.
     */
    private SignalConnectionSocketImp open(List<String> seen) {
        SignalConnectionSocketImp c = new SignalConnectionSocketImp();
        c.init(RuntimeEnvironment.getApplication(), new SignalConnectionSocketImp.Params("http://room.test:8890",
                new String[]{"connect", "disconnect", "pubMsg"}, false, false, "/socket.io"), new Recorder(seen));
        c.connect();
        return c;
    }

    /**
     * The first four callbacks each append one entry. Connection loss, reconnect attempts, errors
     * and leaving are ignored, so they never appear in the expected lists.
     */
    private static class Recorder implements RoomListener {
        private final List<String> seen;

        Recorder(List<String> seen) {
            this.seen = seen;
        }

        public void onRoomConnected(String type) {
            seen.add("connected");
        }

        public void onRoomDisconnected(String reason, String type) {
            seen.add("disconnected " + reason);
        }

        public void onRoomNotification(String method, Object[] args, String type, boolean cached) {
            // Expects args[0] to be a JSONObject. optString gives "" when the message has no name.
            seen.add(method + " " + ((JSONObject) args[0]).optString("name"));
        }

        public void onRoomResponse(String method, Object[] data, Object userdata, Object userarg, String type) {
            // userdata is the string passed as the second argument of sendMessageToConnection, for
            // example "mine".
            seen.add("answer " + userdata);
        }

        public void onRoomConnectionLost(String type) {
        }

        public void onRoomReconnectAttempt(Object[] args, String type) {
        }

        public void onRoomConnectionError(Object[] args, String type) {
        }

        public void onRoomLeave(String type) {
        }
    }
}
