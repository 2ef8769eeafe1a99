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

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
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
        AppTestSupport.login("86-13800000003", "both123"); // the lesson's teacher moves it to now
        Map<String, Object> times = new HashMap<>();
        long now = System.currentTimeMillis() / 1000;
        times.put("starttime", now - 60);
        times.put("endtime", now + 3600);
        RetrofitServiceManager.getInstance().getApiService("teacher", "v1").updateClass("106", times).blockingFirst();
        AppTestSupport.login("86-13800000002", "learn123");
        LessonInfoEntity info = RetrofitServiceManager.getInstance().getApiService("teacher", "v1").getLessonDetail("106").blockingFirst().body().getData();
        TKJoinRoomModel m = new TKJoinRoomModel();
        m.setRoomId(info.getRoom_id());
        m.setSerialId(info.getSerial());
        m.setPwd(info.getPwd());
        m.setState(info.getState());
        m.setNickName(info.getNickname());
        m.setUserId(info.getUser().getUserid());
        m.setStartTime(info.getStarttime());
        m.setUserRole(2);
        Activity lessonScreen = Robolectric.buildActivity(Activity.class).setup().get();
        TKSdkApi.joinRoom(lessonScreen, m);
        AppTestSupport.waitUntil(() -> shadowOf(lessonScreen).peekNextStartedActivity() != null);
        Intent started = shadowOf(lessonScreen).getNextStartedActivity();
        assertEquals(LiveClassActivity.class.getName(), started.getComponent().getClassName());

        TKRoomManager teacher = TKRoomManager.newPeer();
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "106");
        params.put("userid", "3");
        params.put("userrole", 0);
        teacher.joinRoom("127.0.0.1", 0, "Lee", params, null);
        ActivityController<LiveClassActivity> controller = Robolectric.buildActivity(LiveClassActivity.class, started).setup();
        LiveClassActivity room = controller.get();
        assertEquals(View.GONE, room.titleBarView.ivRefreshRoom.getVisibility()); // only teachers refresh the room

        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        assertEquals(room.getString(R.string.tk_room_in_class), ((TextView) room.findViewById(R.id.tk_room_class_state)).getText().toString());

        teacher.changeUserProperty("2", "__all", "publishstate", 3); // on stage: may share the screen
        assertEquals(View.VISIBLE, room.titleBarView.ivShareScreen.getVisibility());
        List<Integer> screen = new ArrayList<>();
        teacher.registerRoomObserver(new TKRoomManagerObserver() {
            @Override
            public void onShareScreenState(String peerId, int state) {
                screen.add(state);
            }
        });
        room.titleBarView.ivShareScreen.performClick(); // the capture request; the system grants it
        ShadowActivity.IntentForResult ask = shadowOf(room).getNextStartedActivityForResult();
        ScreenService service = Robolectric.setupService(ScreenService.class);
        shadowOf(room.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(room, ScreenService.class), service.onBind(null));
        shadowOf(room).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), screen);
        assertNotNull(shadowOf(service).getLastForegroundNotification()); // shares under a foreground service
        shadowOf(room.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_stop_share).performClick();
        assertEquals(Arrays.asList(1, 0), screen);
        assertTrue(shadowOf(room.getApplication()).getUnboundServiceConnections().size() > 0);
        teacher.changeUserProperty("2", "__all", "publishstate", 0); // off stage: only watches (role 98)
        assertEquals(98, teacher.getUser("2").getRole());
        assertEquals(View.GONE, room.titleBarView.cb_choose_photo.getVisibility());
        assertEquals(View.GONE, room.mRootHolder.rel_wb_container.getVisibility());

        controller.pause().resume(); // a watcher gets the live player, which the teacher pauses and resumes
        assertEquals(View.VISIBLE, room.largeClassLiveView.getVisibility());
        View paused = room.largeClassLiveView.findViewById(R.id.rl_pause);
        teacher.pubMsg("pauseLive", "pauseLive", "__all", "{}", true, null, null);
        assertEquals(View.VISIBLE, paused.getVisibility());
        teacher.delMsg("pauseLive", "pauseLive", "__all", "{}");
        assertEquals(View.GONE, paused.getVisibility());

        room.findViewById(R.id.tk_room_exit).performClick();
        assertTrue(room.isFinishing());
        teacher.leaveRoom();
    }
}
