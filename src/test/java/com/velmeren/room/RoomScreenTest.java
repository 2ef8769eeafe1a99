/*
 * Tests the one-to-many room screen under Robolectric in a 1280x800 mdpi window. Each test starts
 * the school server, opens a room activity and creates a second participant through OneToManyRoom,
 * then drives the screen with that participant's messages and user-property changes. tearDown
 * calls methods on server, room and peer, so every test must set all three before it ends. The
 * main looper is idled after steps that post work, and values that change over time are polled
 * with waitUntil. The tests cover the title bar layout and controls, beginning and ending class,
 * the hand, problem-report and network-line controls, the playback request and the video tiles.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.changenetline.OptimalNetworkDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The one-to-many room's screen entered from lesson 109's details (the live lesson 106's for its playback list): its title bar, its controls and the video tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class RoomScreenTest {
    /**
     * Set by enter, or directly by the playback test, and released in tearDown.
     */
    private SchoolServer server;
    private OneToManyActivity room;
    private OneToManyRoom.Peer peer;

    /**
     * The exit button is clicked first and the other participant leaves next; the server is
     * stopped last, after both sides have left.
     */
    @After
    public void tearDown() {
        room.findViewById(R.id.tk_room_exit).performClick();
        peer.room.leaveRoom();
        server.stop();
    }

    /**
     * Role is the local user's role and the peer arguments describe the other participant. The
     * tests pair 0 with a peer "2" of role 2, and 2 with a peer "1" of role 0. The assertions show
     * that role 0 gets the class-begin button and role 2 the hand-up control. Idling the main
     * looper runs any work posted while joining before the test asserts.
     */
    private void enter(int role, String peerId, String peerName, int peerRole) throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(role);
        peer = new OneToManyRoom.Peer(peerId, peerName, peerRole);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the bottom edge in window coordinates: the view's top from getLocationInWindow plus
     * its height. For example, a top of 700 and a height of 60 give 760, which is compared with
     * the decor view's height or with another view's bottom.
     */
    private static int bottom(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + v.getHeight();
    }

    /**
     * Sam goes on stage (publishstate 3) first, so that videoItems has a tile at index 0 to
     * measure.
     */
    @Test
    public void titleBarIsOneRowOverTheRoomsNameBoardPageBarAndTiles() throws Exception {
        enter(0, "2", "Sam", 2);
        peer.room.changeUserProperty("2", "__all", "publishstate", 3);
        shadowOf(Looper.getMainLooper()).idle();
        ClassRoomTitleBarView bar = room.titleBarView;
        int screen = room.getWindow().getDecorView().getHeight();
        // At mdpi one dp is one pixel, so this is a 40dp bar.
        assertEquals(40, bar.getHeight());
        assertTrue(bar.txt_class_begin.isShown()); // the teacher's
        assertEquals(View.GONE, bar.rl_hand_up.getVisibility()); // a student's
        TextView name = room.findViewById(R.id.tk_room_name);
        assertTrue(name.isShown() && name.getTop() >= 0 && !name.getText().toString().isEmpty());
        View board = room.mRootHolder.rel_wb_container, tile = room.videoItems.get(0).parent;
        // Integer halving: with a decor height of 800, the board must be at least 401 px tall and
        // must end within the screen.
        assertTrue(board.getHeight() > screen / 2 && bottom(board) <= screen);
        assertTrue(tile.isShown() && bottom(tile) <= bottom(room.mRootHolder.rel_students));
        assertTrue(room.pagesViewTemp.isShown() && bottom(room.pagesViewTemp) <= screen);
    }

    /**
     * The first click publishes ClassBegin, and the second click deletes it. The label,
     * RoomSession.isClassBegin and the clock follow each change.
     */
    @Test
    public void teacherBeginsAndEndsClassTheStudentHearsItAndTheClassTimeRuns() throws Exception {
        enter(0, "2", "Sam", 2);
        TextView begin = room.titleBarView.txt_class_begin;
        assertEquals(room.getString(R.string.tk_title_class_begin), begin.getText().toString());
        begin.performClick();
        // peer.last returns the body of the latest ClassBegin the peer heard, here an empty JSON
        // object.
        assertEquals("{}", peer.last("ClassBegin"));
        assertTrue(RoomSession.isClassBegin);
        assertEquals(room.getString(R.string.tk_title_class_over), begin.getText().toString());
        // Polled, because the clock moves away from 00:00:00 only after time passes.
        AppTestSupport.waitUntil(() -> !"00:00:00".equals(room.titleBarView.getTimeString()));

        begin.performClick();
        // Deletions are recorded in peer.heard as "deleted <name>", and this one must be the
        // latest entry.
        assertEquals("deleted ClassBegin", peer.heard.get(peer.heard.size() - 1));
        assertEquals(room.getString(R.string.tk_title_class_begin), begin.getText().toString());
        assertEquals("00:00:00", room.titleBarView.getTimeString());

        room.titleBarView.ivRefreshRoom.performClick(); // the room is left and joined again
        shadowOf(Looper.getMainLooper()).idle();
        // The peer still sees user "1" (the local user here, since the peer is "2"), and the
        // activity is not finishing. So the refresh rejoins the room instead of closing the
        // screen.
        assertTrue(peer.room.getUsers().containsKey("1") && RoomSession.isInRoom && !room.isFinishing());
    }

    /**
     * The local user is a student with id "2", and the peer "1" is the teacher. The teacher's
     * ClassBegin is published before the hand-up click.
     */
    @Test
    public void studentRaisesTheHandReportsAProblemAndPicksTheNetworkLine() throws Exception {
        enter(2, "1", "Tina", 0);
        ClassRoomTitleBarView bar = room.titleBarView;
        assertEquals(View.GONE, bar.txt_class_begin.getVisibility());
        peer.room.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        bar.rl_hand_up.performClick();
        // The hand-up click is checked from the teacher's side: user "2"'s raisehand property is
        // true.
        assertEquals(true, peer.room.getUser("2").getProperties().get("raisehand"));
        assertEquals(room.getString(R.string.tk_vlive_hand_raised), bar.txt_hand_up.getText().toString());

        bar.ivReportProblem.performClick();
        assertTrue(OneToManyRoom.latestPopup().isShowing());
        assertEquals(room.getString(R.string.tk_title_report), ((TextView) OneToManyRoom.latestPopup().getContentView().findViewById(R.id.tk_problem_title)).getText().toString());

        bar.llyt_net_line.performClick();
        // Idled so the dialog fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        OptimalNetworkDialog lines = (OptimalNetworkDialog) room.getSupportFragmentManager().findFragmentByTag("OptimalNetworkDialog");
        assertNotNull(lines);
        androidx.recyclerview.widget.RecyclerView list = lines.getView().findViewById(R.id.tk_recyclerview);
        // Row 0 is the line whose name, tk_net_line_room, the title bar shows once OK is pressed.
        OneToManyRoom.tapRow(list, 0);
        lines.getView().findViewById(R.id.tk_btn_ok).performClick();
        assertEquals(room.getString(R.string.tk_net_line_room), bar.tk_line_name.getText().toString());
    }

    /**
     * Joins the live lesson 106 through LiveClassActivity rather than through enter. The field is
     * typed OneToManyActivity, so LiveClassActivity must be assignable to it. The Peer constructor
     * used here also takes the room "106" first.
     */
    @Test
    public void aStudentOffTheLiveStageAsksForRecordings() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("106");
        AppTestSupport.login("86-13800000002", "learn123");
        room = Robolectric.buildActivity(LiveClassActivity.class, OneToManyRoom.joinFromDetails("106", 2)).setup().get();
        peer = new OneToManyRoom.Peer("106", "3", "Lee", 0);
        peer.room.changeUserProperty("2", "__all", "publishstate", 3); // the teacher brings Sam on stage, and off again
        peer.room.changeUserProperty("2", "__all", "publishstate", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The playback list control is checked only after Sam has gone on stage and off again.
        assertTrue(room.titleBarView.playBackList.isShown());
        room.titleBarView.playBackList.performClick(); // the lesson has no recordings yet
        // Polled, because the toast saying there are no recordings may come only after the request
        // returns.
        AppTestSupport.waitUntil(() -> room.getString(R.string.join_playback_room_desc).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * No looper idle is done between the property changes and the assertions, so the tile list
     * must already reflect each publishstate change when changeUserProperty returns. A tile is
     * added to rel_students at 3 and removed at 0.
     */
    @Test
    public void aUserOnStageHasATileTillTheyLeaveTheStage() throws Exception {
        enter(0, "2", "Sam", 2);
        assertEquals(0, room.videoItems.size());
        peer.room.changeUserProperty("2", "__all", "publishstate", 3);
        assertEquals(1, room.videoItems.size());
        assertEquals("2", room.videoItems.get(0).peerid);
        assertEquals("Sam", room.videoItems.get(0).txt_name.getText().toString());
        assertEquals(room.mRootHolder.rel_students, room.videoItems.get(0).parent.getParent());

        peer.room.changeUserProperty("2", "__all", "publishstate", 0);
        assertEquals(0, room.videoItems.size());
        assertEquals(0, room.mRootHolder.rel_students.getChildCount());
    }
}
