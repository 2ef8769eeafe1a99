package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmeren.room.entity.RoomUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.tkwebrtc.AudioTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two peers in one in-memory room: what the teacher does reaches the student's observer. */
@RunWith(RobolectricTestRunner.class)
public class TKRoomManagerTest {
    private static class Recorder implements TKRoomManagerObserver {
        final List<String> events = new ArrayList<>();

        @Override public void onRoomJoin() { events.add("join"); }
        @Override public void onRoomLeave() { events.add("leave"); }
        @Override public void onUserJoined(RoomUser u, boolean inList) { events.add("userJoined " + u.getPeerId() + " " + inList); }
        @Override public void onUserLeft(RoomUser u) { events.add("userLeft " + u.getPeerId()); }
        @Override public void onUserPropertyChanged(RoomUser u, Map<String, Object> c, String from) { events.add("prop " + u.getPeerId() + " " + c + " " + from); }
        @Override public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String from) { events.add("pub " + id + " " + data + " " + inList); }
        @Override public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String from) { events.add("del " + name); }
        @Override public void onMessageReceived(RoomUser from, JSONObject m) { events.add("chat " + from.getPeerId() + " " + m.optString("msg")); }
        @Override public void onUserVideoStatus(String peerId, int status, String deviceId) { events.add("video " + peerId + " " + status); }
    }

    private static int join(TKRoomManager m, Recorder r, String id, int role) {
        m.registerRoomObserver(r);
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "room-1");
        params.put("userid", id);
        params.put("userrole", role);
        return m.joinRoom("host", 443, id + "-nick", params, new HashMap<>());
    }

    @Test
    public void teacherActionsReachStudent() throws Exception {
        TKRoomManager teacher = TKRoomManager.newPeer(), student = TKRoomManager.newPeer();
        Recorder t = new Recorder(), s = new Recorder();
        assertEquals(0, join(teacher, t, "T", 0));
        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", new JSONObject().put("a", 1), true, null, null);
        teacher.pubMsg("ShowPage", "DocumentFilePage_ShowPage", "__all", "{}", true, "ClassBegin", null);
        assertEquals(0, join(student, s, "S", 2));
        // the student: joined, sees the teacher, then the saved messages in order
        assertEquals("join", s.events.get(0));
        assertEquals("userJoined T true", s.events.get(1));
        assertEquals("pub ClassBegin {\"a\":1} true", s.events.get(2));
        assertEquals("pub DocumentFilePage_ShowPage {} true", s.events.get(3));
        assertTrue(t.events.contains("userJoined S false"));
        assertEquals(2, student.getUsers().size());
        assertEquals("room-1", student.getRoomProperties().optString("serial"));

        teacher.changeUserProperty("S", "__all", "publishstate", 3);
        assertEquals(3, student.getMySelf().getPublishState());
        assertTrue(s.events.contains("prop S {publishstate=3} T"));
        assertTrue(s.events.contains("video S 1"));
        // the teacher plays the student's audio through a peer connection of its own, and sets its volume
        teacher.playAudio("S");
        teacher.setRemoteAudioVolume(0.25, "S", 0);
        AudioTrack track = teacher.media.getConnection("S").getMediaStream().audioTracks.get(0);
        for (long end = System.currentTimeMillis() + 5000; track.getVolume() != 0.25 && System.currentTimeMillis() < end; ) Thread.sleep(10);
        assertEquals(0.25, track.getVolume(), 0);
        teacher.unPlayAudio("S");
        assertNull(teacher.media.getConnection("S"));

        teacher.sendMessage("hello", "__all", null);
        assertTrue(s.events.contains("chat T hello"));
        assertTrue(t.events.contains("chat T hello"));

        // deleting ClassBegin takes the ShowPage tied to it along
        teacher.delMsg("ClassBegin", "ClassBegin", "__all", null);
        assertTrue(s.events.contains("del ClassBegin"));
        assertTrue(s.events.contains("del ShowPage"));

        // a message to the teacher only
        s.events.clear();
        student.pubMsg("AnswerCommit", "Q", "__allSuperUsers", "x", false, null, null);
        assertTrue(t.events.contains("pub Q x false"));
        assertTrue(s.events.isEmpty());

        student.leaveRoom();
        assertTrue(t.events.contains("userLeft S"));
        assertTrue(s.events.contains("leave"));
        assertNull(teacher.getUser("S"));
        teacher.leaveRoom();
    }
}
