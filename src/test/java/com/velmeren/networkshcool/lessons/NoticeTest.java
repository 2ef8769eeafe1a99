/*
 * Runs the app against a local school server started fresh for each test, logs in as a student or
 * a teacher, and checks the notices screen reached from the main menu. Each test goes through
 * openNotices, which waits for the menu's unread badge, opens the list and lays it out so that row
 * and time can find rows by their text. Opening a row is then checked in two ways: by the activity
 * it starts and by the row's text colour changing.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import schoolserver.SchoolServer;

/** Notices from the main menu's entry: the unread count, each notice's date, opening one (read, then its screen), marking all read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Started before and stopped after every test, so each test sees the server's seeded notices
     * with nothing left over from another test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the main menu's unread count, taps the notices entry and opens the list it started. */
    private static NoticeActivity openNotices(MainMenuActivity menu, String unread, int rows) throws Exception {
        // The badge is checked for both visibility and its exact text, so an earlier count cannot
        // pass; the student's menu must show "1" and the teacher's "2".
        TextView count = menu.findViewById(R.id.tv_main_notice_count);
        waitUntil(() -> count.getVisibility() == View.VISIBLE && unread.equals(count.getText().toString()));
        menu.findViewById(R.id.ll_main_notice).performClick();
        NoticeActivity a = AppTestSupport.next(NoticeActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_noticelist);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        View root = a.getWindow().getDecorView();
        // A RecyclerView creates no row views until it is measured and laid out. Without this
        // fixed 720 by 1280 pass the list would report its item count, but findText would find no
        // row.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return a;
    }

    /** The list row holding this text. */
    private static View row(Activity a, String text) {
        // findText returns a view somewhere inside a row. The loop climbs parents until the next
        // one up is the RecyclerView itself, which leaves the row view that takes the click. The
        // text must be inside the list, or the climb runs out of parents and throws.
        View v = LessonsTestSupport.findText(a.findViewById(R.id.rv_noticelist), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String time(Activity a, String title) {
        // Each notice's date is read from the time label inside the row found by its title.
        return ((TextView) row(a, title).findViewById(R.id.tv_notice_time)).getText().toString();
    }

    @Test
    public void studentOpensAHomeworkNoticeFromTheMainMenuAndTheCountDrops() throws Exception {
        MainMenuActivity menu = AppTestSupport.startApp("13800000002", "learn123");
        NoticeActivity a = openNotices(menu, "1", 2);
        // seeded 30 days ago at 00:00: shown as its month and day
        long monthAgo = System.currentTimeMillis() - 30L * 86400_000;
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(monthAgo)), time(a, "Welcome"));
        TextView unread = LessonsTestSupport.findText(a.findViewById(R.id.rv_noticelist), "New homework");
        // Unread rows are drawn in color_black_88. After the click the same title turns
        // color_black_45, which is how the test sees that opening the notice marked it read.
        assertEquals(a.getColor(R.color.color_black_88), unread.getCurrentTextColor());

        row(a, "New homework").performClick();
        // The homework notice opens the writing screen with its id "1" passed in KEY_PARAM1.
        assertEquals("1", AppTestSupport.started(HomeworkWriteActivity.class).getStringExtra("KEY_PARAM1"));
        waitUntil(() -> a.getColor(R.color.color_black_45) == LessonsTestSupport.findText(a.findViewById(R.id.rv_noticelist), "New homework").getCurrentTextColor());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu); // back on the main menu
        // Once the only unread notice is read, the badge is hidden rather than showing zero.
        waitUntil(() -> menu.findViewById(R.id.tv_main_notice_count).getVisibility() == View.GONE);
    }

    @Test
    public void teacherGetsTheLeaveRequestAStudentSentAndMarksAllRead() throws Exception {
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        // The student's leave request for lesson 103 goes through the app's own API service.
        // blockingFirst waits for its reply, so the teacher's notice exists before the teacher's
        // app starts.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .leaveByLesson("103", Collections.<String, Object>singletonMap("remark", "A cold")).blockingFirst();
        MySPUtilsUser.getInstance().saveUserToken(""); // the app starts logged out

        NoticeActivity a = openNotices(AppTestSupport.startApp("13800000001", "teach123"), "2", 2);
        // A notice made moments before is labelled "Just now", not with a month and day as in the
        // student's test.
        assertEquals("Just now", time(a, "Leave request"));
        row(a, "Leave request").performClick();
        Intent detail = AppTestSupport.started(VacateDetailActivity.class);
        // The leave request's row opens the leave detail screen with the request's id "1".
        assertEquals("1", detail.getStringExtra("id"));

        a.findViewById(R.id.tv_read).performClick();
        TextView readAll = a.findViewById(R.id.tv_read);
        // Tapping mark-all-read greys the button only after the server has answered, so the test
        // waits for the colour before checking clickability.
        waitUntil(() -> a.getColor(R.color.color_black_45) == readAll.getCurrentTextColor());
        assertFalse(readAll.isClickable()); // nothing left to mark: the button takes no more taps
    }
}
