/*
 * Tests of the pulled-stream live room (lesson 108) as seen by a student: chat history and
 * sending, muting, private lines, the unread count of a hidden panel, questions, and pushed
 * streams. Before each test, the thread is renamed "main", the server is started, the lesson is
 * moved to now and the student logs in. A teacher peer with id "3" then joins, and only after that
 * does the student's room open from the lesson details. The teacher's observer records every
 * message from the student (peer "2") in teacherGot, and the tests read chat lines from the list's
 * adapter and RoomSession's static lists. tearDown undoes these steps in reverse.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.TxVideoViewCatchUtils;
import com.zalnotra.ui.activity.LiveTxVideoRoomActivity;
import com.zalnotra.ui.live.TKLiveChatQAContainer;
import com.zalnotra.ui.live.helper.TKBaseResponseCallBack;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.live.helper.TKLiveSignalingApi;
import com.zalnotra.ui.live.model.TKMyQuestionModel;
import com.classroomsdk.http.ResponseCallBack;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * A student enters the pulled-stream live lesson 108 from its details; the teacher (a second peer)
 * and another student (a third) chat with them there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    private SchoolServer server;
    private LiveTxVideoRoomActivity room;
    private TKRoomManager teacher;
    /**
     * Messages from the student only, in arrival order, so tests read the first or the last of
     * them.
     */
    private final List<JSONObject> teacherGot = new ArrayList<>();
    /**
     * The runner thread's real name, restored in tearDown after being set to "main".
     */
    private String threadName;

    /**
     * Makes another peer with its own manager and registers the observer before joining, so
     * callbacks from the join onward reach it.
     */
    private static TKRoomManager peer(String id, int role, String version, TKRoomManagerObserver observer) {
        TKRoomManager p = TKRoomManager.newPeer();
        p.registerRoomObserver(observer);
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "108");
        params.put("userid", id);
        params.put("userrole", role);
        params.put("roomlayout", "3"); // the checked room's layout, as the first joiner brings it
        Map<String, Object> props = new HashMap<>();
        // Only peers given a version carry "tk_version"; Ana, joined with null, has none.
        if (version != null) props.put("tk_version", version);
        // Id "3" is named "Lee Both" and any other id "Ana Student", the names the chat lines
        // show.
        p.joinRoom("127.0.0.1", 0, id.equals("3") ? "Lee Both" : "Ana Student", params, props);
        return p;
    }

    @Before
    public void enterRoom() throws Exception {
        threadName = Thread.currentThread().getName();
        Thread.currentThread().setName("main"); // as Android calls its main thread (ChatManager loads history only there)
        server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("108"); // the lesson's teacher moves it to now
        AppTestSupport.login("86-13800000002", "learn123");
        // The teacher joins before the student's room is built.
        teacher = peer("3", 0, "15", new TKRoomManagerObserver() {
            @Override
            public void onMessageReceived(RoomUser from, JSONObject message) {
                if (from.getPeerId().equals("2")) teacherGot.add(message);
            }
        });
        room = enter();
    }

    /** The student enters lesson 108 from its details: the pulled-stream room opens. */
    private static LiveTxVideoRoomActivity enter() throws Exception {
        // Joining from the details yields the intent that was started; checking its target shows
        // that this lesson opens the pulled-stream room.
        Intent started = OneToManyRoom.joinFromDetails("108", 2);
        assertEquals(LiveTxVideoRoomActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views and observers
        // exist.
        return Robolectric.buildActivity(LiveTxVideoRoomActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        // The student exits first, then the teacher leaves; the server stops last and the thread
        // name is put back.
        room.findViewById(R.id.tk_room_exit).performClick();
        teacher.leaveRoom();
        server.stop();
        Thread.currentThread().setName(threadName);
    }

    private String line(int i) {
        ListView list = room.findViewById(R.id.lv_chat_list);
        // Builds row i straight from the adapter, so no list layout is needed; each row is a
        // TextView holding "name: text".
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    private void say(String text) {
        ((TextView) room.findViewById(R.id.tv_input)).setText(text);
        room.findViewById(R.id.tk_chat_send).performClick();
    }

    @Test
    public void historyThenChatBothWays() throws Exception {
        // the room keeps its history: the lines to everyone, oldest first (not the private line to Ana, nor a group's)
        AppTestSupport.waitUntil(() -> RoomSession.chatList.size() == 2);
        assertEquals("Lee Both: Welcome to the live class", line(0));
        assertEquals("Sam Student: Hello!", line(1));
        // The list is checked against the bottom chat container to show that it sits elsewhere.
        assertTrue(room.findViewById(R.id.lv_chat_list).getParent() != room.findViewById(R.id.lin_bottom_chat)); // in the side panel

        Map<String, Object> ext = new HashMap<>();
        // Type 0 is a line to everyone.
        ext.put("type", 0);
        teacher.sendMessage("Good afternoon", "__all", ext);
        assertEquals("Lee Both: Good afternoon", line(2));

        say("Thanks");
        // The student's line reaches the teacher with its text under "msg" and type 0.
        assertEquals("Thanks", teacherGot.get(0).optString("msg"));
        assertEquals(0, teacherGot.get(0).optInt("type"));
        assertEquals("Sam Student: Thanks", line(3));

        room.findViewById(R.id.tk_room_exit).performClick(); // the room keeps its lines: entering again shows them
        room = enter();
        // After re-entering, the history holds 4 lines: the two from before plus the two said in
        // this test.
        AppTestSupport.waitUntil(() -> RoomSession.chatList.size() == 4);
        assertEquals("Lee Both: Good afternoon", line(2));
        assertEquals("Sam Student: Thanks", line(3));
    }

    @Test
    public void mutedBlacklistedAndPrivateChat() throws Exception {
        AppTestSupport.waitUntil(() -> RoomSession.chatList.size() == 2);
        List<JSONObject> anaGot = new ArrayList<>();
        TKRoomManager ana = peer("4", 2, null, new TKRoomManagerObserver() {
            @Override
            public void onMessageReceived(RoomUser from, JSONObject message) {
                if (from.getPeerId().equals("2")) anaGot.add(message);
            }
        });
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", 0);

        // everyone muted: the student may not send, and students' lines are not shown; the teacher's are
        teacher.pubMsg("EveryoneBanChat", "EveryoneBanChat", "__all", "{}", true, null, null);
        say("Can I?");
        assertEquals(room.getString(R.string.tk_chat_forbidden), ShadowToast.getTextOfLatestToast());
        assertTrue(teacherGot.isEmpty());
        ana.sendMessage("Me neither", "__all", ext);
        teacher.sendMessage("Quiet please", "__all", ext);
        // Ana's line is dropped and the teacher's kept, so the list grows from 2 to just 3.
        assertEquals(3, RoomSession.chatList.size());
        assertEquals("Lee Both: Quiet please", line(2));
        // Deleting the message lifts the mute.
        teacher.delMsg("EveryoneBanChat", "EveryoneBanChat", "__all", "{}");
        say("   ");
        assertTrue(teacherGot.isEmpty()); // nothing to send
        say("Now?");
        assertEquals("Now?", teacherGot.get(0).optString("msg"));

        // a private line to the teacher: only the teacher gets it, the student keeps a copy
        RecyclerView users = room.findViewById(R.id.rv_chat_users);
        // Measuring and laying out the list creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        users.measure(0, 0);
        users.layout(0, 0, 400, 800);
        assertEquals(3, users.getAdapter().getItemCount()); // everyone, Lee, Ana
        users.findViewHolderForAdapterPosition(2).itemView.performClick(); // Ana's app is too old: not chosen
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Cleared so that only what Ana gets after the private line is checked.
        anaGot.clear();
        say("A question");
        JSONObject got = teacherGot.get(teacherGot.size() - 1);
        assertEquals("A question", got.optString("msg"));
        // Type 1 is a private line, sent with "toID" set to the teacher's id "3".
        assertEquals(1, got.optInt("type"));
        assertEquals("3", got.optString("toID"));
        assertTrue(anaGot.isEmpty());
        // The student's own copy reads "sender > receiver: text" and is the last line of the list.
        assertEquals("Sam Student > Lee Both: A question", line(RoomSession.chatList.size() - 1));

        // blacklisted: no sending at all
        teacher.changeUserProperty("2", "__all", "inblacklist", true);
        int before = teacherGot.size();
        say("Still here");
        assertEquals(before, teacherGot.size());
        ana.leaveRoom();
    }

    @Test
    public void hiddenPanelCountsUnreadLines() throws Exception {
        AppTestSupport.waitUntil(() -> RoomSession.chatList.size() == 2);
        TKLiveChatQAContainer panel = (TKLiveChatQAContainer) room.findViewById(R.id.lv_chat_list).getParent();
        room.findViewById(R.id.iv_qa_hide).performClick(); // the panel slides away, its icon stays
        // One second of looper time lets the slide animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getIv_message().getVisibility());
        assertFalse(room.findViewById(R.id.lv_chat_list).isShown());

        Map<String, Object> ext = new HashMap<>();
        ext.put("type", 0);
        teacher.sendMessage("Psst", "__all", ext);
        teacher.sendMessage("Look here", "__all", ext);
        // Lines arriving while the panel is hidden go to the unread cache, one entry each.
        assertEquals(2, RoomSession.chatDataCache.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling shows the new-message banner as the latest popup.
        assertTrue(shadowOf(room.getApplication()).getLatestPopupWindow().isShowing()); // the new-message banner

        panel.getIv_message().performClick(); // back: the lines are read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(room.findViewById(R.id.lv_chat_list).isShown());
        // Bringing the panel back counts the lines as read and empties the cache.
        assertTrue(RoomSession.chatDataCache.isEmpty());
    }

    @Test
    public void questionsAreKeptListedAndSignalled() throws Exception {
        List<String> signalled = new ArrayList<>(), failures = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        TKRoomManager ana = peer("4", 2, null, new TKRoomManagerObserver() {
            @Override
            public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
                if ("questionAnswer".equals(name)) signalled.add(String.valueOf(data));
            }
        });
        // The ask request reports through this callback: the success body or the failure message.
        TKLiveApi.getInstance().setCallBack1(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                asked.add(response);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                failures.add(errorMsg);
            }
        });
        TKLiveApi.getInstance().requestAskQuestion("  ", 1); // an empty question is refused
        // A question of only spaces fails, and the test waits for that failure before asking for
        // real.
        AppTestSupport.waitUntil(() -> failures.size() == 1);
        TKLiveApi.getInstance().requestAskQuestion("Why minor?", 1);
        AppTestSupport.waitUntil(() -> asked.size() == 1);
        // The "data" of the ask response is read into the question model and sent as a signal,
        // which Ana receives as type "question".
        TKLiveSignalingApi.getInstance().sendSignalingMyQuestion(new Gson().fromJson(new JSONObject(asked.get(0)).optString("data"), TKMyQuestionModel.MyQuestionData.class));
        JSONObject out = new JSONObject(signalled.get(0));
        assertEquals("question", out.optString("type"));
        assertEquals("Why minor?", out.optJSONObject("data").optString("content"));

        List<JSONArray> lists = new ArrayList<>();
        ResponseCallBack list = (code, response) -> lists.add(response.optJSONArray("data"));
        // "My questions" lists the new question, and the published list is still empty.
        TKLiveApi.getInstance().requestQAData("type_my_question", 1, list);
        AppTestSupport.waitUntil(() -> lists.size() == 1);
        assertEquals("Why minor?", lists.get(0).getJSONObject(0).optString("content"));
        TKLiveApi.getInstance().requestQAData("type_published_question", 1, list); // not published yet
        AppTestSupport.waitUntil(() -> lists.size() == 2);
        assertEquals(0, lists.get(1).length());
        ana.leaveRoom();
    }

    @Test
    public void pushedStreamIsPulledAndDropped() throws Exception {
        // The teacher is put on air before its stream is pushed.
        teacher.changeUserProperty("3", "__all", "publishstate", 3);
        // The stream is keyed by user id "3", and its rtmp pull URL points at a recording served
        // by the test server.
        JSONObject stream = new JSONObject().put("userid", "3").put("extensionid", "3")
                .put("pullurl", new JSONObject().put("rtmp", server.baseUrl() + "files/records/101.mp4"));
        String push = new JSONObject().put("streamlist", new JSONArray().put(stream)).toString();
        teacher.pubMsg("OnPushStream", "OnPushStream", "__all", push, true, null, null);
        // The pulled URL is stored under the streaming user's id.
        assertEquals(server.baseUrl() + "files/records/101.mp4", TxVideoViewCatchUtils.getmInstance().getUrlArrayList().get("3"));
        // One video item with a renderer and a visible video view is created for the stream.
        assertEquals(1, room.videoItems.size());
        assertTrue(TxVideoViewCatchUtils.getmInstance().getRendererArrayList().containsKey("3"));
        assertEquals(View.VISIBLE, room.videoItems.get(0).txsf_video.getVisibility());

        // Deleting the push message with the same list drops the video item again.
        teacher.delMsg("OnPushStream", "OnPushStream", "__all", push);
        assertTrue(room.videoItems.isEmpty());
    }
}
