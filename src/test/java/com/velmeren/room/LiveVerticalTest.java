/*
 * Drives a student through the portrait live room of lesson 106 while a second room peer, user 3
 * in role 0, acts as the teacher by publishing and deleting room messages and changing the
 * student's properties. The @Before step registers the portrait screen as the live room, checks
 * that lesson detail's Enter starts it, then joins the teacher and registers its observer before
 * the screen is built. From then on, whatever reaches the teacher is collected in teacherHeard.
 * Each test asserts on the screen's views, toasts, dialogs and popups and on what the teacher
 * heard. @After leaves the room if still open, resets the live-room setting and stops the server.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.entity.ChatData;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.tools.CustomizedManage;
import com.zalnotra.ui.activity.LiveVerticalActivity;
import com.zalnotra.ui.vlive.TKLiveSignDialog;
import com.zalnotra.ui.vlive.TKVLiveNoticeDialog;
import com.zalnotra.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The app names the portrait room as its live room; a student enters live lesson 106 and the teacher (a second peer) teaches there. */
@RunWith(RobolectricTestRunner.class)
public class LiveVerticalTest {
    /**
     * Started in enter and stopped in tearDown, so each test runs against its own server.
     */
    private SchoolServer server;
    /**
     * A peer of its own from TKRoomManager.newPeer, not the student's room manager; its pubMsg,
     * delMsg and changeUserProperty calls are what the student's screen reacts to.
     */
    private TKRoomManager teacher;
    private LiveVerticalActivity room;
    /**
     * Filled by the teacher's observer: the name of each published message, and each chat line as
     * "peerId: text". Tests search it or count matches, and never check its order.
     */
    private final List<String> teacherHeard = new ArrayList<>();

    @Before
    public void enter() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("106"); // the lesson's teacher moves it to now
        AppTestSupport.login("86-13800000002", "learn123");
        // Must be set before joinFromDetails, because the next lines check that the started intent
        // targets the portrait screen; tearDown sets it back to null.
        CustomizedManage.getInstance().setOnetoLive(LiveVerticalActivity.class);
        Intent started = OneToManyRoom.joinFromDetails("106", 2);
        assertEquals(LiveVerticalActivity.class.getName(), started.getComponent().getClassName());

        // The teacher joins the local server as user 3 in role 0, with the same serial, userid and
        // userrole params that OneToManyRoom.Peer uses.
        teacher = TKRoomManager.newPeer();
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "106");
        params.put("userid", "3");
        params.put("userrole", 0);
        teacher.joinRoom("127.0.0.1", 0, "Lee", params, null);
        teacher.registerRoomObserver(new TKRoomManagerObserver() {
            @Override
            public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
                teacherHeard.add(name);
            }

            @Override
            public void onMessageReceived(RoomUser fromUser, JSONObject message) {
                teacherHeard.add(fromUser.getPeerId() + ": " + message.optString("msg"));
            }
        });
        // The screen is built last, so the student enters a room the teacher is already in and
        // observing.
        room = Robolectric.buildActivity(LiveVerticalActivity.class, started).setup().get();
    }

    @After
    public void tearDown() {
        // The first test ends with the class over and the activity finishing, so the close button
        // is tapped only while the room is still open.
        if (!room.isFinishing()) room.findViewById(R.id.vRoomCloseIv).performClick(); // leaves the room
        CustomizedManage.getInstance().setOnetoLive(null);
        teacher.leaveRoom();
        server.stop();
    }

    /**
     * Reads a TextView's text by id; an id of any other view type fails with a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void watcherSeesClassBeginRaisesHandChatsAndLeavesWhenClassIsOver() throws Exception {
        assertEquals("Music Theory 1", text(R.id.vRoomTitleTv));
        assertEquals("ID:106", text(R.id.vRoomIdTv));
        ListView chat = room.findViewById(R.id.lv_chat);
        // Item 0 of the chat list is the lesson's introduction, shown before anyone has chatted.
        assertEquals("Intervals.", ((ChatData) chat.getAdapter().getItem(0)).getMessage()); // the lesson's introduction
        View hand = room.findViewById(R.id.rl_hand_up);
        assertEquals(View.GONE, hand.getVisibility());

        // The order matters: the role change comes first, then ClassBegin is kept in the list,
        // then UpdateTime is sent but not kept; the hand is only checked after all three.
        teacher.changeUserProperty("2", "__all", "role", 98); // a watcher of the live lesson
        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        teacher.pubMsg("UpdateTime", "UpdateTime", "__all", "{}", false, null, null);
        assertEquals(View.VISIBLE, hand.getVisibility()); // the room allows watchers to ask to connect
        // waitUntil polls because the clock text only leaves zero once time has passed after
        // UpdateTime.
        AppTestSupport.waitUntil(() -> !"00:00:00".equals(text(R.id.vRoomTimeTv))); // the class clock runs
        hand.performClick();
        // The tap sets user 2's raisehand property to true, read here through the teacher's copy
        // of that user.
        assertEquals(true, teacher.getUser("2").getProperties().get("raisehand"));
        assertEquals(room.getString(R.string.tk_vlive_hand_raised), text(R.id.txt_hand_up));

        room.findViewById(R.id.tv_input).performClick();
        PopupWindow input = shadowOf(room.getApplication()).getLatestPopupWindow();
        View send = input.getContentView().findViewById(R.id.tv_chat_send);
        // The count further down, exactly one chat line from peer 2, is what proves this empty tap
        // sent nothing.
        send.performClick(); // nothing typed: nothing sent
        ((EditText) input.getContentView().findViewById(R.id.et_chat_input)).setText("Is this a fifth?");
        send.performClick();
        assertTrue(teacherHeard.contains("2: Is this a fifth?"));
        assertEquals(1, teacherHeard.stream().filter(s -> s.startsWith("2: ")).count());
        // A successful send also closes the input popup.
        assertFalse(input.isShowing());

        // Deleting ClassBegin ends the class: the activity finishes and RoomOperation.timerAddTime
        // is cleared to null.
        teacher.delMsg("ClassBegin", "ClassBegin", "__all", "{}"); // class over: the room is left
        assertTrue(room.isFinishing());
        assertEquals(null, RoomOperation.timerAddTime);
    }

    @Test
    public void studentSignsInOnceAndIsStoppedWhereTheRoomSaysNo() throws Exception {
        // With no notice published yet, the note icon only shows the not_notice toast.
        room.findViewById(R.id.vRoomNoteIv).performClick();
        assertEquals(room.getString(R.string.not_notice), ShadowToast.getTextOfLatestToast());
        // A notice published with status pub opens a TKVLiveNoticeDialog holding its text.
        teacher.pubMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", "{\"text\":\"Bring your scores\",\"status\":\"pub\"}", true, null, null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof TKVLiveNoticeDialog && notice.isShowing());
        assertEquals("Bring your scores", ((TextView) notice.findViewById(R.id.tv_vlive_notice_content)).getText().toString());
        notice.dismiss();

        // The start payload (60 s timer, prompt, sign-in id s1) is reused below to republish the
        // very same sign-in.
        String start = "{\"action\":\"start\",\"timer\":60,\"prompt\":\"Sign in, please\",\"signinid\":\"s1\"}";
        teacher.pubMsg("InitSignIn", "InitSignIn", "__all", start, true, null, null);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign instanceof TKLiveSignDialog && sign.isShowing());
        assertEquals("Sign in, please", ((TextView) sign.findViewById(R.id.tv_vlive_sign_prompt)).getText().toString());
        sign.findViewById(R.id.tv_vlive_sign_in).performClick();
        // Polled because the tap first signs in with the server and only then publishes
        // UserSignIn; by then the sign-in flag is stored in shared preferences and the dialog is
        // closed.
        AppTestSupport.waitUntil(() -> teacherHeard.contains("UserSignIn")); // signed in with the server, then told the teachers
        assertTrue(SharePreferenceUtil.isLiveRoomSignInInfo(room));
        assertFalse(sign.isShowing());
        // Republishing the same start while the flag is set leaves the dialog hidden.
        teacher.pubMsg("InitSignIn", "InitSignIn", "__all", start, true, null, null);
        assertFalse(sign.isShowing()); // already signed in

        // The end action clears the stored flag, so the same start shows the dialog again; the
        // server then answers the repeated sign-in with the Already signed in toast, and the
        // dialog stays open.
        teacher.pubMsg("InitSignIn", "InitSignIn", "__all", "{\"action\":\"end\"}", true, null, null);
        assertFalse(SharePreferenceUtil.isLiveRoomSignInInfo(room));
        teacher.pubMsg("InitSignIn", "InitSignIn", "__all", start, true, null, null); // the same sign-in again
        sign.findViewById(R.id.tv_vlive_sign_in).performClick();
        AppTestSupport.waitUntil(() -> "Already signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sign.isShowing());

        // Setting inblacklist on user 2 changes the input's text to unable_speak, and tapping it
        // opens no input popup.
        teacher.changeUserProperty("2", "__all", "inblacklist", true); // put on the blacklist: no chat
        assertEquals(room.getString(R.string.tk_vlive_chat_unable_speak), text(R.id.tv_input));
        room.findViewById(R.id.tv_input).performClick();
        assertEquals(null, shadowOf(room.getApplication()).getLatestPopupWindow());
    }
}
