/*
 * Tests the leave-request flow under Robolectric against a local SchoolServer, logged in before
 * each test through LessonsTestSupport. The leave list is opened from the intent of the Me tab's
 * row and the request screen from the list's button, each screen built from the intent the one
 * before started. The course is picked from a dialog, and the times through the platform date and
 * time pickers driven by hand. The main looper is idled after each picker so its callback runs
 * before the next step.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import schoolserver.SchoolServer;

/** Leave from the Me tab: by course and time range from the leave list, the list and the detail; the quota and the booked course. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reopens the course dialog on every poll until the course list has come from the server and
     * contains the named course; the latest dialog is then the one clicked.
     */
    private Dialog pickCourse(VacateSendActivity a, String name) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        waitUntil(() -> {
            a.findViewById(R.id.tv_vacate_course_select).performClick();
            d[0] = ShadowDialog.getLatestDialog();
            return LessonsTestSupport.findText(d[0], name) != null;
        });
        LessonsTestSupport.findText(d[0], name).performClick();
        return d[0];
    }

    private void pickTime(VacateSendActivity a, int viewId, int daysAhead, int hour) {
        a.findViewById(viewId).performClick();
        // The date is today plus daysAhead, so the range always lies in the future when the test
        // runs; the time is set to the whole hour given.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback, which opens the time picker; without it, the latest
        // dialog would still be the date picker and the cast below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the time callback so the chosen value reaches the screen before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The leave list as the Me tab's "Leave requests" opens it. */
    private static VacateActivity leaveList() throws InterruptedException {
        Intent toList = LessonsTestSupport.meTabOption("Leave requests");
        // Checking the target class ensures that the list is reached through the Me tab's real
        // navigation.
        assertEquals(VacateActivity.class.getName(), toList.getComponent().getClassName());
        return Robolectric.buildActivity(VacateActivity.class, toList).setup().get();
    }

    /** The request screen as the leave list's button opens it. */
    private static VacateSendActivity sendFrom(VacateActivity list) {
        list.findViewById(R.id.rtv_send_vacate).performClick();
        // Built from the intent the button started, so any extras the list passes reach the
        // request screen.
        return Robolectric.buildActivity(VacateSendActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void leaveByCourseAndTimeRange() throws Exception {
        VacateActivity list = leaveList();
        // This student starts with no leaves, so the empty label appears once the server answers.
        waitUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        VacateSendActivity send = sendFrom(list);
        pickCourse(send, "Piano Basics");
        // The course's monthly quota is shown as soon as the course is picked.
        assertEquals("Leaves left this month: 3", text(send, R.id.tv_vacate_times));
        // The range runs from 00:00 tomorrow to 23:00 four days ahead, for which the screen
        // reports two affected lessons.
        pickTime(send, R.id.tv_vacate_start_time_select, 1, 0);
        pickTime(send, R.id.tv_vacate_end_time_select, 4, 23);
        waitUntil(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        assertEquals("Lessons affected: 2", text(send, R.id.tv_vacate_course_lesson));
        ((EditText) send.findViewById(R.id.et_vacate_reason)).setText("Away at a contest");
        // With course, range and reason all set, commit is enabled.
        assertTrue(send.findViewById(R.id.rtv_vacate_commit).isEnabled());
        send.findViewById(R.id.rtv_vacate_commit).performClick();
        // A successful commit finishes the request screen; the list then reloads and shows the new
        // request.
        waitUntil(send::isFinishing);

        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_vacate)).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.srl_vacate).getVisibility()); // the list shows again
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        rv.measure(0, 0);
        // Laid out by hand so the row exists as a child before it is tapped.
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(VacateDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        VacateDetailActivity detail = Robolectric.buildActivity(VacateDetailActivity.class, toDetail).setup().get();
        waitUntil(() -> text(detail, R.id.tv_vacate_course).equals("Piano Basics"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_vacate_stu_name).getVisibility());
        assertEquals("Sam Student", text(detail, R.id.tv_vacate_stu_name));
        assertEquals("Lessons affected: 2", text(detail, R.id.tv_vacate_course_lesson));
        assertEquals("Away at a contest", text(detail, R.id.tv_vacate_reason_content));
        String sent = text(detail, R.id.tv_vacate_commit_time);
        // The send time is printed as year-month-day hours:minutes.
        assertTrue(sent, sent.matches("Sent: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void usedQuotaAndBookedCourseBlockTheRequest() throws Exception {
        // Seconds since the epoch, the unit used here for start_time and end_time.
        long now = System.currentTimeMillis() / 1000;
        // Three leaves for course 1 are sent straight through the API before any screen opens.
        // Each starts day minus one days ahead plus an hour and spans two days minus two hours;
        // for day 1, start is now+3600 and end is now+2*86400-3600.
        for (int day : new int[]{1, 3, 8}) {
            Map<String, Object> leave = new HashMap<>();
            leave.put("course_id", "1");
            leave.put("start_time", String.valueOf(now + (day - 1) * 86400L + 3600));
            leave.put("end_time", String.valueOf(now + (day + 1) * 86400L - 3600));
            leave.put("remark", "");
            // blockingFirst waits for each answer, so all three leaves are stored before the
            // screen asks for the quota.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .vacate(leave).blockingFirst();
        }
        VacateSendActivity send = sendFrom(leaveList());
        pickCourse(send, "Piano Basics");
        // The three leaves sent above use up this course's monthly quota, so the start time can no
        // longer be picked.
        assertEquals("No leave left this month", text(send, R.id.tv_vacate_times));
        assertFalse(send.findViewById(R.id.tv_vacate_start_time_select).isEnabled());
        pickCourse(send, "Music Theory");
        // The quota is kept per course, so another course still shows all three leaves.
        assertEquals("Leaves left this month: 3", text(send, R.id.tv_vacate_times));
        assertTrue(send.findViewById(R.id.tv_vacate_start_time_select).isEnabled());
        pickCourse(send, "Violin One-to-One");
        // A booked course refuses leave on this screen outright, and commit stays disabled.
        assertEquals("Booked courses take no leave requests here", text(send, R.id.tv_vacate_times));
        assertFalse(send.findViewById(R.id.rtv_vacate_commit).isEnabled());
    }
}
