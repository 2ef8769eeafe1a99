/*
 * Runs the teacher's side of the one-to-many lesson 109 against a local school server, with
 * student Sam (user 12) joined as a second peer through OneToManyRoom.Peer. One test removes Sam
 * through the member list popup and its confirm dialog. The other toggles audio isolation in the
 * speed-mode popup and checks the teacher's media connection to Sam. Each test starts its own
 * server; tearDown stops it.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToManyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;

/** The teacher's member list in the one-to-many room: a student taken out of the room after the question; the students' audio isolated. */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teacherTakesAStudentOutOfTheRoom() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("12", "Sam", 2);
        room.titleBarView.cb_member_list.performClick();
        ViewGroup list = (ViewGroup) OneToManyRoom.latestPopup().getContentView();
        // The popup's content view is the list itself; a single row, Sam's, is expected.
        assertEquals(1, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Sam", ((TextView) row.getChildAt(0)).getText().toString());
        // The row's second child opens a confirm dialog; idling the main looper lets it show
        // before its positive button is pressed.
        row.getChildAt(1).performClick(); // asks first
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirm, Sam's own room no longer holds user 12, the teacher stays in the
        // room, and the list is hidden.
        assertNull(student.room.getUser("12"));
        assertFalse(room.isFinishing());
        assertEquals(View.GONE, list.getVisibility());
        room.findViewById(R.id.tk_room_exit).performClick();
    }

    @Test
    public void teacherIsolatesTheStudentsAudioAndHearsThemAgain() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("12", "Sam", 2);
        // Sam publishes first (publishstate 1), so a media connection to user 12 exists before the
        // toggle.
        student.room.changeUserProperty("12", "__all", "publishstate", 1);
        room.titleBarView.cb_speed_mode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View audio = OneToManyRoom.latestPopup().getContentView().findViewById(R.id.iv_aa_audio_isolation);
        // While isolation is on the teacher holds no connection for 12; turning it off brings back
        // a connection with one audio track.
        audio.performClick(); // only the teacher is heard
        assertNull(TKRoomManager.getInstance().media.getConnection("12"));
        audio.performClick(); // the students are heard again
        assertEquals(1, TKRoomManager.getInstance().media.getConnection("12").getMediaStream().audioTracks.size());
        room.findViewById(R.id.tk_room_exit).performClick();
    }
}
