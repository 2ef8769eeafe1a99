/*
 * Has the teacher enter the one-to-one lesson 103, puts student Sam on stage as a second peer, and
 * drags Sam's video tile left. The drag is made by dispatching touch events straight to the tile
 * and advancing the main looper's clock between them. The test checks the tile's new left edge and
 * the placeholder left behind. It also checks the videoDraghandle message Sam heard, whose
 * percentLeft is the tile's left edge divided by the distance it can travel.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToOneActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The one-to-one room (lesson 103): in class the teacher drags the student's video tile onto the board, and the student hears where. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneRoomTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherDragsTheStudentsTileOntoTheBoard() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("103");
        OneToOneActivity room = Robolectric.buildActivity(OneToOneActivity.class, OneToManyRoom.joinFromDetails("103", 0)).setup().get();
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("103", "2", "Sam", 2);
        // publishstate 3 puts Sam on stage; idling 50 ms lets the tile be laid out before its
        // position is read.
        student.room.changeUserProperty("2", "__all", "publishstate", 3); // on stage
        idle(50);
        View tile = room.studentVideoItem.parent;
        assertEquals("2", room.studentVideoItem.peerid);
        int homeLeft = tile.getLeft();
        // The tile starts at the left edge of the strip, which is the menu width less the video
        // width.
        assertEquals(room.mRootHolder.lin_menu.getWidth() - room.surfaceVideoWidth, homeLeft); // in the strip right of the board

        // Class is begun through the teacher's own room manager before any touch, and the drag is
        // only expected to work in class.
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        touch(tile, MotionEvent.ACTION_DOWN, 10);
        // 300 ms between down and move holds the touch long enough for dragging; the move then
        // goes to x = 10 - 120 = -110, that is 120 px left.
        idle(300); // held long enough to move
        touch(tile, MotionEvent.ACTION_MOVE, 10 - 120);
        idle(50);
        touch(tile, MotionEvent.ACTION_UP, 10 - 120);
        idle(50);

        assertEquals(homeLeft - 120, tile.getLeft());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tk_student_placeholder).getVisibility());
        JSONObject style = new JSONObject(student.last("videoDraghandle")).getJSONObject("otherVideoStyle").getJSONObject("2");
        assertTrue(style.getBoolean("isDrag"));
        // range is the distance the tile can travel: menu width less video width, allMargin and
        // the tile's width; a left of 300 in a range of 600 would give percentLeft 0.5.
        int range = room.mRootHolder.lin_menu.getWidth() - room.surfaceVideoWidth - OneToOneActivity.allMargin - tile.getWidth();
        assertEquals((double) tile.getLeft() / range, style.getDouble("percentLeft"), 0.001);
        room.findViewById(R.id.tk_room_exit).performClick();
        student.room.leaveRoom();
    }

    /**
     * Touches at (x, 10) in the view's own coordinates, with down time and event time both set to
     * now.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * idleFor moves the looper's clock forward by ms and runs every task due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
