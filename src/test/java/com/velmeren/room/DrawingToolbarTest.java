package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.classroomsdk.common.GlobalToolsType;
import com.classroomsdk.common.ToolsType;
import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.view.ToolsView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The drawing toolbar of the one-to-many lesson 109: in class, whoever holds the pen ("candraw") has it. */
@RunWith(RobolectricTestRunner.class)
public class DrawingToolbarTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherDrawsInClassAndTellsTheRoomWhenPickingTheMouse() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("12", "Sam", 2);
        assertTrue(room.toolsView.getVisibility() != View.VISIBLE); // not before class
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        assertEquals(ToolsType.pen, GlobalToolsType.global_type);

        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_default);
        assertEquals(ToolsType.defaule, GlobalToolsType.global_type);
        assertTrue(new JSONObject(student.last("whiteboardMarkTool")).getBoolean("selectMouse"));
        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_pen);
        assertEquals(ToolsType.pen, GlobalToolsType.global_type);
        assertEquals(false, new JSONObject(student.last("whiteboardMarkTool")).getBoolean("selectMouse"));
        room.findViewById(R.id.tk_room_exit).performClick();
        student.room.leaveRoom();
    }

    @Test
    public void studentHasTheToolbarWhileGivenThePen() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        teacher.room.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.toolsView.getVisibility());
        teacher.room.changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", Collections.singletonMap("candraw", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        teacher.room.pubMsg("whiteboardMarkTool", "whiteboardMarkTool", "__all", "{\"selectMouse\":true}", true, null, null);
        assertEquals(ToolsType.defaule, GlobalToolsType.global_type); // the teacher's mouse reaches the student's toolbar
        teacher.room.changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", Collections.singletonMap("candraw", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.toolsView.getVisibility());
        room.findViewById(R.id.tk_room_exit).performClick();
        teacher.room.leaveRoom();
    }
}
