/*
 * Robolectric tests drive the one-to-many room's drawing toolbar through its views and check the
 * tool and pen colour held in GlobalToolsType. They also check the "whiteboardMarkTool" messages
 * that another peer in the room receives. Each test starts a local SchoolServer, enters the room
 * as teacher (role 0) or student (role 2), publishes ClassBegin and idles the main looper so that
 * posted UI work has run before anything is asserted. tearDown stops the server, and each test
 * leaves the room itself.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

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
        // Role 0 enters as the teacher, who has the toolbar as soon as class begins, without being
        // given the pen.
        OneToManyActivity room = OneToManyRoom.enter(0);
        // A student peer in the same room, used only to read the last message of a given name that
        // reached it.
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("12", "Sam", 2);
        assertTrue(room.toolsView.getVisibility() != View.VISIBLE); // not before class
        // The teacher's own manager announces the class start to everyone, which is what makes the
        // toolbar appear.
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        // Runs the UI updates posted by the message before the visibility and tool are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        // Beginning the class also selects the pen as the current tool.
        assertEquals(ToolsType.pen, GlobalToolsType.global_type);

        // Choosing the mouse both switches the local tool and is broadcast, so every peer's
        // whiteboard follows the teacher.
        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_default);
        assertEquals(ToolsType.defaule, GlobalToolsType.global_type);
        assertTrue(new JSONObject(student.last("whiteboardMarkTool")).getBoolean("selectMouse"));
        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_pen);
        assertEquals(ToolsType.pen, GlobalToolsType.global_type);
        // Going back to the pen sends the same message with selectMouse false rather than deleting
        // it.
        assertEquals(false, new JSONObject(student.last("whiteboardMarkTool")).getBoolean("selectMouse"));
        // The teacher exits through the room's exit button, and the student's manager leaves
        // separately.
        room.findViewById(R.id.tk_room_exit).performClick();
        student.room.leaveRoom();
    }

    @Test
    public void teacherAddsAPenColourFromThePickerAndPicksItAgain() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(0);
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the mouse and back to the pen leaves the pen's colour panel as the latest
        // popup, which is read next.
        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_default);
        OneToManyRoom.tap(room.toolsView, room.toolsView.iv_pen);
        View colours = OneToManyRoom.latestPopup().getContentView();
        // "More colour" opens the colour picker as a new popup.
        touch(colours.findViewById(R.id.ll_more_color), .5f, .5f);
        PopupWindow picker = OneToManyRoom.latestPopup();
        touch(picker.getContentView().findViewById(R.id.img_hue), 1 / 3f, .5f); // hue 240
        // On the plate, saturation follows x and value runs down from the top: x 0.75 gives
        // saturation 0.75 and y 0.25 gives value 1 - 0.25 = 0.75.
        touch(picker.getContentView().findViewById(R.id.color_plate), .75f, .25f); // saturation and value 0.75
        // Adding the colour closes the picker, makes the colour the pen's and stores it in the
        // panel's custom list.
        touch(picker.getContentView().findViewById(R.id.add_custom_color), .5f, .5f);
        // The expected pen colour is built from the same hue, saturation and value that the two
        // touches chose.
        int blue = Color.HSVToColor(new float[] {240f, .75f, .75f});
        assertFalse(picker.isShowing());
        assertEquals(blue, GlobalToolsType.global_pencolor);
        // A preset swatch replaces the custom colour, so the next step can show that the custom
        // one is picked again.
        touch(colours.findViewById(R.id.rb_red), .5f, .5f);
        assertEquals(Color.RED, GlobalToolsType.global_pencolor);
        RecyclerView custom = colours.findViewById(R.id.rv_custom_color);
        // The first custom row holds the colour just added, and touching it restores that colour.
        touch(custom.getChildAt(0).findViewById(R.id.view_custom_color), .5f, .5f);
        assertEquals(blue, GlobalToolsType.global_pencolor);
        room.findViewById(R.id.tk_room_exit).performClick();
    }

    /** Touches a view of a popup at a fraction of its size, as a finger would. */
    private static void touch(View view, float fx, float fy) {
        // Idles first so that a popup shown by the last action is laid out and has a size and a
        // place to touch.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // Coordinates are window-relative because the event goes to the root view, which routes it
        // by hit testing as a real touch would.
        view.getLocationInWindow(at);
        // For example, a view at (100, 200) that is 80 by 40 and touched at 0.5, 0.5 gets the
        // point (140, 220).
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handlers may post work, so the looper is idled again before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentHasTheToolbarWhileGivenThePen() throws Exception {
        server = AppTestSupport.startServer();
        // Role 2 enters as a student, who has no toolbar just because the class began.
        OneToManyActivity room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        teacher.room.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.toolsView.getVisibility());
        // The toolbar follows the student's "candraw" property, set by the teacher for this
        // student's own peer id.
        teacher.room.changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", Collections.singletonMap("candraw", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        teacher.room.pubMsg("whiteboardMarkTool", "whiteboardMarkTool", "__all", "{\"selectMouse\":true}", true, null, null);
        assertEquals(ToolsType.defaule, GlobalToolsType.global_type); // the teacher's mouse reaches the student's toolbar
        // Taking the pen back hides the toolbar again, with GONE rather than INVISIBLE.
        teacher.room.changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", Collections.singletonMap("candraw", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.toolsView.getVisibility());
        room.findViewById(R.id.tk_room_exit).performClick();
        teacher.room.leaveRoom();
    }
}
