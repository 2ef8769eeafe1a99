/*
 * Starts a local school server, has lesson 103's teacher move it to now, and logs the student in
 * before each test. One test follows Enter into the one-to-one room with a teacher peer present,
 * checks the student's identity and the room title, hears ClassBegin and leaves. The other taps
 * Enter on lesson 105, which setUp does not move to now, and expects a refusal toast and no
 * started activity.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.activity.OneToOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Entering a lesson's room from lesson detail's Enter, and leaving it; a room not open yet is refused. */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The teacher moves lesson 103 to now, so its room is open.
        OneToManyRoom.moveToNow("103");
        // moveToNow leaves the teacher logged in, so the student logs in afterwards and Enter is
        // tapped as the student.
        AppTestSupport.login("86-13800000002", "learn123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void studentEntersHearsClassBeginAndLeaves() throws Exception {
        Intent started = OneToManyRoom.joinFromDetails("103", 2);
        // Lesson 103 opens the one-to-one screen.
        assertEquals(OneToOneActivity.class.getName(), started.getComponent().getClassName());

        // The teacher joins before the screen is built, so its user list can later show the
        // student arriving and leaving.
        TKRoomManager teacher = new OneToManyRoom.Peer("103", "1", "Tina", 0).room;

        ActivityController<OneToOneActivity> room = Robolectric.buildActivity(OneToOneActivity.class, started).setup();
        OneToOneActivity activity = room.get();
        // The student joins as peer 2 in role 2.
        assertEquals("2", TKRoomManager.getInstance().getMySelf().getPeerId());
        assertEquals(2, TKRoomManager.getInstance().getMySelf().getRole());
        assertTrue(teacher.getUsers().containsKey("2"));
        assertEquals("Piano Basics 3", ((TextView) activity.findViewById(R.id.tk_room_name)).getText().toString());

        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        // A kept ClassBegin from the teacher sets RoomSession.isClassBegin and changes the
        // class-state label to in class.
        assertTrue(RoomSession.isClassBegin);
        assertEquals(activity.getString(R.string.tk_room_in_class), ((TextView) activity.findViewById(R.id.tk_room_class_state)).getText().toString());

        // Exit finishes the activity, removes user 2 from the teacher's list and clears
        // RoomSession.isInRoom.
        activity.findViewById(R.id.tk_room_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(teacher.getUsers().containsKey("2"));
        assertFalse(RoomSession.isInRoom);
        teacher.leaveRoom();
    }

    @Test
    public void aRoomNotOpenYetIsRefused() throws Exception {
        // Lesson 105 keeps its seeded times, so Enter is refused: waitUntil polls for the toast,
        // and no activity is started.
        Activity details = OneToManyRoom.tapEnter("105", 2);
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(details.getString(R.string.tk_room_not_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).peekNextStartedActivity());
    }
}
