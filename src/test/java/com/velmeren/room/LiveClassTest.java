/*
 * Test of the live lesson 106 as a student. The student joins from the lesson details while a
 * teacher peer in the same room begins the class, brings the student on stage and off it, and
 * pauses the live stream. On stage, the student shares the screen: the capture request is granted,
 * the screen service is bound, and the state changes reach the teacher's observer until sharing
 * stops. Most checks read the visibility of the room's views right after each teacher action.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.screenshare.ScreenService;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;

/** A student enters the live lesson 106 from its details and the teacher (a second peer) teaches there; on stage the student shares the screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherBeginsClassAndTakesStudentOnAndOffStage() throws Exception {
        server = AppTestSupport.startServer();
        // The lesson is moved to now so that it can be joined; the student logs in before joining
        // from its details.
        OneToManyRoom.moveToNow("106"); // the lesson's teacher moves it to now
        AppTestSupport.login("86-13800000002", "learn123");
        Intent started = OneToManyRoom.joinFromDetails("106", 2);
        assertEquals(LiveClassActivity.class.getName(), started.getComponent().getClassName());

        // The teacher joins as a separate peer with id "3" and role 0 before the room activity is
        // built.
        TKRoomManager teacher = TKRoomManager.newPeer();
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "106");
        params.put("userid", "3");
        params.put("userrole", 0);
        teacher.joinRoom("127.0.0.1", 0, "Lee", params, null);
        ActivityController<LiveClassActivity> controller = Robolectric.buildActivity(LiveClassActivity.class, started).setup();
        LiveClassActivity room = controller.get();
        // Only teachers can refresh the room, so the student's refresh button is hidden.
        assertEquals(View.GONE, room.titleBarView.ivRefreshRoom.getVisibility()); // only teachers refresh the room

        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        assertEquals(room.getString(R.string.tk_room_in_class), ((TextView) room.findViewById(R.id.tk_room_class_state)).getText().toString());

        // Publish state 3 puts the student on stage, which shows the share-screen button.
        teacher.changeUserProperty("2", "__all", "publishstate", 3); // on stage: may share the screen
        assertEquals(View.VISIBLE, room.titleBarView.ivShareScreen.getVisibility());
        List<Integer> screen = new ArrayList<>();
        // Registered after going on stage, so only the screen-share states that follow are
        // recorded.
        teacher.registerRoomObserver(new TKRoomManagerObserver() {
            @Override
            public void onShareScreenState(String peerId, int state) {
                screen.add(state);
            }
        });
        // The click asks for screen capture by starting an activity for its result.
        room.titleBarView.ivShareScreen.performClick(); // the capture request; the system grants it
        ShadowActivity.IntentForResult ask = shadowOf(room).getNextStartedActivityForResult();
        ScreenService service = Robolectric.setupService(ScreenService.class);
        // Binding to the screen service returns the real service's binder, so the room's
        // connection reaches it.
        shadowOf(room.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(room, ScreenService.class), service.onBind(null));
        // Granting the capture with RESULT_OK starts sharing, and the teacher sees state 1.
        shadowOf(room).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), screen);
        assertNotNull(shadowOf(service).getLastForegroundNotification()); // shares under a foreground service
        // The stop button of the sharing popup sends state 0 and unbinds the service.
        shadowOf(room.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_stop_share).performClick();
        assertEquals(Arrays.asList(1, 0), screen);
        assertTrue(shadowOf(room.getApplication()).getUnboundServiceConnections().size() > 0);
        // Off stage, the student's role becomes 98, and the photo button and whiteboard container
        // are hidden.
        teacher.changeUserProperty("2", "__all", "publishstate", 0); // off stage: only watches (role 98)
        assertEquals(98, teacher.getUser("2").getRole());
        assertEquals(View.GONE, room.titleBarView.cb_choose_photo.getVisibility());
        assertEquals(View.GONE, room.mRootHolder.rel_wb_container.getVisibility());

        // Pausing and resuming the activity lets the room switch the watcher to the live player.
        controller.pause().resume(); // a watcher gets the live player, which the teacher pauses and resumes
        assertEquals(View.VISIBLE, room.largeClassLiveView.getVisibility());
        View paused = room.largeClassLiveView.findViewById(R.id.rl_pause);
        // The teacher's "pauseLive" message shows the paused overlay, and deleting it hides the
        // overlay again.
        teacher.pubMsg("pauseLive", "pauseLive", "__all", "{}", true, null, null);
        assertEquals(View.VISIBLE, paused.getVisibility());
        teacher.delMsg("pauseLive", "pauseLive", "__all", "{}");
        assertEquals(View.GONE, paused.getVisibility());

        // The exit button finishes the activity; the teacher leaves afterwards.
        room.findViewById(R.id.tk_room_exit).performClick();
        assertTrue(room.isFinishing());
        teacher.leaveRoom();
    }
}
