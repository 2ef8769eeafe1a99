/*
 * Exercises the page bar under lesson 109's board from both sides. As the teacher, taps on its
 * arrows must add and turn pages and publish WBPageCount and ShowPage, which a student peer
 * records. As a student, the teacher peer publishes the page count and page, and the bar must
 * follow them while its arrows stay disabled. Taps go through OneToManyRoom.tap because the bar
 * handles the touches itself.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.classroomsdk.manage.WhiteBoradManager;
import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.ui.view.PagesViewTemp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The page bar under the board of the one-to-many lesson 109: the teacher turns the blank board's pages for all; a student follows and can't turn. */
@RunWith(RobolectricTestRunner.class)
public class PageBarTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads filedata.currpage from the data of a ShowPage message that a peer heard.
     */
    private static int page(String showPage) throws Exception {
        return new JSONObject(showPage).getJSONObject("filedata").getInt("currpage");
    }

    @Test
    public void teacherAddsAndTurnsPagesForAll() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(0);
        OneToManyRoom.Peer student = new OneToManyRoom.Peer("12", "Sam", 2);
        PagesViewTemp bar = room.pagesViewTemp;
        // Before class the right arrow is disabled, since the board has one page and no page may
        // be added.
        assertFalse(bar.iv_right.isEnabled()); // before class: one page, nothing to add
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);

        // In class, the right arrow on the last page adds a page: the student hears a total of 2
        // and page 2, and the bar and the current document agree.
        OneToManyRoom.tap(bar, bar.iv_right); // in class the blank board gets a second page, shown to all
        assertEquals(2, new JSONObject(student.last("WBPageCount")).getInt("totalPage"));
        assertEquals(2, page(student.last("ShowPage")));
        assertEquals("2 / 2", bar.tv_nums.getText().toString());
        assertEquals(2, WhiteBoradManager.getInstance().getCurrentFileDoc().getPagenum());

        // Going back to page 1 publishes it and disables the left arrow on the first page.
        OneToManyRoom.tap(bar, bar.iv_left);
        assertEquals(1, page(student.last("ShowPage")));
        assertEquals("1 / 2", bar.tv_nums.getText().toString());
        assertFalse(bar.iv_left.isEnabled());
        room.findViewById(R.id.tk_room_exit).performClick();
        student.room.leaveRoom();
    }

    @Test
    public void studentFollowsTheTeachersPageAndCannotTurn() throws Exception {
        server = AppTestSupport.startServer();
        OneToManyActivity room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        teacher.room.pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        // The teacher sets file 0 to 3 pages and shows page 3; idling the main looper lets the
        // student's bar show 3 / 3.
        teacher.room.pubMsg("WBPageCount", "WBPageCount", "__allExceptAuditor", "{\"totalPage\":3,\"fileid\":0}", true, null, null);
        teacher.room.pubMsg("ShowPage", "DocumentFilePage_ShowPage", "__all", "{\"filedata\":{\"fileid\":\"0\",\"currpage\":3,\"pagenum\":3}}", true, null, null);
        PagesViewTemp bar = room.pagesViewTemp;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 / 3", bar.tv_nums.getText().toString());

        OneToManyRoom.tap(bar, bar.iv_left); // the student's arrows are off: nothing moves, nothing is sent
        assertFalse(bar.iv_left.isEnabled());
        assertEquals(3, WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage());
        // The teacher's record still holds exactly one ShowPage, so the student's tap published
        // none.
        assertEquals(1, teacher.heard.stream().filter(h -> h.startsWith("ShowPage=")).count());
        room.findViewById(R.id.tk_room_exit).performClick();
        teacher.room.leaveRoom();
    }
}
