package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.activity.OneToOneActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Entering a lesson's room the way lesson detail does (TKSdkApi.joinRoom with the model it builds), and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {
    private SchoolServer server;
    private Activity lessonScreen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        lessonScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The teacher moves lesson 103 to now, so its room is open.
        AppTestSupport.login("86-13800000001", "teach123");
        OneToManyRoom.moveToNow("103");
        AppTestSupport.login("86-13800000002", "learn123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The model as LessonDetailActivity's "enter classroom" builds it from the lesson's details, as a student. */
    private static TKJoinRoomModel model(String serial) {
        LessonInfoEntity info = RetrofitServiceManager.getInstance().getApiService("teacher", "v1").getLessonDetail(serial).blockingFirst().body().getData();
        TKJoinRoomModel m = new TKJoinRoomModel();
        m.setRoomId(info.getRoom_id());
        m.setSerialId(info.getSerial());
        m.setPwd(info.getPwd());
        m.setState(info.getState());
        m.setNickName(info.getNickname());
        m.setUserId(info.getUser().getUserid());
        m.setStartTime(info.getStarttime());
        m.setUserRole(2);
        return m;
    }

    @Test
    public void studentEntersHearsClassBeginAndLeaves() throws Exception {
        TKSdkApi.joinRoom(lessonScreen, model("103"));
        AppTestSupport.waitUntil(() -> shadowOf(lessonScreen).peekNextStartedActivity() != null);
        Intent started = shadowOf(lessonScreen).getNextStartedActivity();
        assertEquals(OneToOneActivity.class.getName(), started.getComponent().getClassName());

        TKRoomManager teacher = TKRoomManager.newPeer();
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "103");
        params.put("userid", "1");
        params.put("userrole", 0);
        teacher.joinRoom("127.0.0.1", 0, "Tina", params, null);

        ActivityController<OneToOneActivity> room = Robolectric.buildActivity(OneToOneActivity.class, started).setup();
        OneToOneActivity activity = room.get();
        assertEquals("2", TKRoomManager.getInstance().getMySelf().getPeerId());
        assertEquals(2, TKRoomManager.getInstance().getMySelf().getRole());
        assertTrue(teacher.getUsers().containsKey("2"));
        assertEquals("Piano Basics 3", ((TextView) activity.findViewById(R.id.tk_room_name)).getText().toString());

        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        assertTrue(RoomSession.isClassBegin);
        assertEquals(activity.getString(R.string.tk_room_in_class), ((TextView) activity.findViewById(R.id.tk_room_class_state)).getText().toString());

        activity.findViewById(R.id.tk_room_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(teacher.getUsers().containsKey("2"));
        assertFalse(RoomSession.isInRoom);
        teacher.leaveRoom();
    }

    @Test
    public void wrongPasswordAndClosedRoomAreRefused() throws Exception {
        TKJoinRoomModel wrong = model("103");
        wrong.setPwd("000000");
        TKSdkApi.joinRoom(lessonScreen, wrong);
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(lessonScreen.getString(R.string.tk_room_wrong_password), ShadowToast.getTextOfLatestToast());

        TKSdkApi.joinRoom(lessonScreen, model("105"));
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(lessonScreen.getString(R.string.tk_room_not_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lessonScreen).peekNextStartedActivity());
    }
}
