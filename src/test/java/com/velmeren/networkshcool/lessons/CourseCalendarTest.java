/*
 * Exercises the course and calendar screens against a SchoolServer started for each test, with
 * each test logging in through LessonsTestSupport first. One helper lays out the window at a fixed
 * 720 by 4000 so RecyclerViews bind their rows. Another steps the calendar one month at a time to
 * reach a day's cell. A third fakes an upward drag on the refresh layout to ask for the next page.
 * The waits poll adapter counts, view visibility, backgrounds and toast text, because server
 * replies arrive asynchronously.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.CalendarCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBelongActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyCourseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import schoolserver.SchoolServer;

/** My courses (Me tab) with a course's lessons and materials, and the lesson calendar (to-do list) with a new lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseCalendarTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlaid views bind no RecyclerView rows, so getChildAt finds nothing until this runs. An
     * exact 720 by 4000 pass gives enough height for the rows these tests read.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /**
     * Lays out the whole window rather than only the list, so the list gets its size from its
     * parents before its children are read.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        layout(a.getWindow().getDecorView());
        return rv;
    }

    /**
     * Counts adapter items, which exist before any layout, so a wait can poll this without binding
     * rows.
     */
    private static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Now, days on. */
    private static Calendar day(int days) {
        // day(0) is now and negative values go back. Calendar.add carries into the month and year,
        // so day(30) can fall in the next month or year.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** The calendar's cell for this day, after moving to its month. */
    private static TextView cell(CalendarCourseActivity a, Calendar day) {
        // Month labels compared as yyyy-MM text sort in date order, so next is pressed while the
        // target month is later than the label and prev while it is earlier, one month per click.
        String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(day.getTime());
        TextView title = a.findViewById(R.id.tv_calendar_month);
        while (month.compareTo(title.getText().toString()) != 0)
            a.findViewById(month.compareTo(title.getText().toString()) > 0 ? R.id.tv_calendar_next : R.id.tv_calendar_prev).performClick();
        ViewGroup grid = a.findViewById(R.id.ll_calendar_grid);
        // Starts at grid child 1, skipping child 0; each later child is a week row of 7 cells.
        for (int w = 1; w < grid.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(w);
            for (int d = 0; d < 7; d++) {
                TextView c = (TextView) week.getChildAt(d);
                // Matches on text only and returns the first cell in week-then-day order whose
                // text is the day number; for the 5th that is the first cell reading 5.
                if (c.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) return c;
            }
        }
        // Reached when the month's grid has no cell with that number.
        throw new AssertionError("no cell for " + day.getTime());
    }

    /**
     * Down at y 600, then a move to y 200 50 ms later, then up there: a 400-pixel upward drag with
     * all three events sharing one down time.
     */
    private static void pullUp(SmartRefreshLayout refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void meTabOpensMyCoursesAndACoursesLessonsAndMaterials() throws Exception {
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Student account, opened on the menu's third tab.
        waitUntil(() -> !AppPrefsUtil.getUserCompanyInfo().isEmpty()); // the lesson rows read the user's companies
        View root = menu.getWindow().getDecorView();
        // Tabs appear asynchronously, so index 2 is selected only once three tabs exist.
        waitUntil(() -> ((TabLayout) menu.findViewById(R.id.tl_main_menu)).getTabCount() == 3);
        ((TabLayout) menu.findViewById(R.id.tl_main_menu)).getTabAt(2).select();
        // Layout is redone inside the wait because the option row only binds after its data
        // arrives and a layout pass runs.
        waitUntil(() -> { layout(root); return LessonsTestSupport.findText(root, "My courses") != null; });
        View option = LessonsTestSupport.findText(root, "My courses");
        while (!(option.getParent() instanceof RecyclerView)) option = (View) option.getParent();
        // Climbs from the label to the ancestor whose parent is the RecyclerView, and clicks that
        // row rather than the label.
        option.performClick();
        Intent toCourses = shadowOf(menu).getNextStartedActivity();
        assertEquals(MyCourseActivity.class.getName(), toCourses.getComponent().getClassName());

        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, toCourses).setup().get();
        waitUntil(() -> count(courses, R.id.rv_my_course) == 1);
        View card = list(courses, R.id.rv_my_course).getChildAt(0);
        assertEquals("Piano Basics", text(card, R.id.course_name));
        // Progress and dates are compared as exact strings; the dates must read 7 days ago and 30
        // days on as yyyy-MM-dd joined by a tilde.
        assertEquals("2/6  (6)", text(card, R.id.course_process));
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        assertEquals(ymd.format(day(-7).getTime()) + "~" + ymd.format(day(30).getTime()), text(card, R.id.course_time));
        assertEquals("Tina Teacher(Teacher)", text(card, R.id.course_teacher));
        card.performClick();

        // Clicking the card starts MyCourseActivity again, now for a single course, with the
        // lessons on its first tab.
        MyCourseActivity course = Robolectric.buildActivity(MyCourseActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        // The header is visible only after the course details load, so both the six lessons and
        // the header are awaited.
        waitUntil(() -> count(course, R.id.rv_my_course) == 6 && course.findViewById(R.id.tv_my_course_header).getVisibility() == View.VISIBLE);
        assertEquals("Piano Basics", ((TextView) course.findViewById(R.id.tv_my_course_title)).getText().toString());
        assertTrue(((TextView) course.findViewById(R.id.tv_my_course_header)).getText().toString().contains("Posture, reading and first pieces."));
        // The click goes to the row's cl_content view, and the started intent must carry serial
        // 101.
        list(course, R.id.rv_my_course).getChildAt(0).findViewById(R.id.cl_content).performClick();
        Intent toLesson = shadowOf(course).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), toLesson.getComponent().getClassName());
        assertEquals("101", toLesson.getStringExtra("serial"));

        ((TabLayout) course.findViewById(R.id.tl_my_course)).getTabAt(1).select();
        // Tab 1 switches the same RecyclerView to the course's files; one item, with its name and
        // size shown as text.
        waitUntil(() -> count(course, R.id.rv_my_course) == 1);
        View file = list(course, R.id.rv_my_course).getChildAt(0);
        assertEquals("Lesson 1 slides.pdf", text(file, R.id.tv_file_name));
        assertEquals("88 KB", text(file, R.id.tv_file_size));
    }

    @Test
    public void toDoListOpensTheCalendarWithADaysLessons() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitUntil(() -> !AppPrefsUtil.getUserCompanyInfo().isEmpty()); // the lesson rows read the user's companies
        // The to-do card may not exist until the menu finishes loading.
        waitUntil(() -> menu.findViewById(R.id.cl_course_tab) != null);
        menu.findViewById(R.id.cl_course_tab).performClick();
        Intent toCalendar = shadowOf(menu).getNextStartedActivity();
        assertEquals(CalendarCourseActivity.class.getName(), toCalendar.getComponent().getClassName());

        CalendarCourseActivity calendar = Robolectric.buildActivity(CalendarCourseActivity.class, toCalendar).setup().get();
        // A background marks a day that has lessons, so waiting for tomorrow's mark means the
        // month's lessons have arrived.
        waitUntil(() -> cell(calendar, day(1)).getBackground() != null);
        cell(calendar, day(1)).performClick();
        waitUntil(() -> count(calendar, R.id.rv_calendar_lessons) == 1);
        View lesson = list(calendar, R.id.rv_calendar_lessons).getChildAt(0);
        // Time and name are joined for one comparison: a 10:00 lesson named Piano Basics 3.
        assertEquals("10:00 Piano Basics 3", text(lesson, R.id.class_time) + " " + text(lesson, R.id.class_name));
        lesson.findViewById(R.id.cl_content).performClick();
        // The lesson row opens detail with the lesson's serial, here 103.
        assertEquals("103", shadowOf(calendar).getNextStartedActivity().getStringExtra("serial"));
    }

    @Test
    public void teacherCreatesALessonFromTheCalendar() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitUntil(() -> menu.findViewById(R.id.cl_course_tab) != null);
        menu.findViewById(R.id.cl_course_tab).performClick();
        // Built from the intent the to-do card queued, and reused after the create flow so its
        // month and cells still exist.
        CalendarCourseActivity calendar = Robolectric.buildActivity(CalendarCourseActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        calendar.findViewById(R.id.tv_calendar_create).performClick();
        Intent toCreate = shadowOf(calendar).getNextStartedActivity();
        assertEquals(ClassCreateActivity.class.getName(), toCreate.getComponent().getClassName());
        // A create started from the calendar carries no lessonId extra.
        assertNull(toCreate.getStringExtra("lessonId"));

        // a new lesson: its course picked from the teacher's courses
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, toCreate).setup().get();
        // The course field fills in once the teacher's courses load, starting with Piano Basics.
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        waitUntil(() -> "Piano Basics".contentEquals(course.getText()));
        create.findViewById(R.id.ll_belong_course).performClick();
        Intent toBelong = shadowOf(create).getNextStartedActivity();
        assertEquals(CourseBelongActivity.class.getName(), toBelong.getComponent().getClassName());
        CourseBelongActivity belong = Robolectric.buildActivity(CourseBelongActivity.class, toBelong).setup().get();
        // Row 1 of the course list is clicked, and the create screen's course name is checked with
        // no wait, so the choice reaches it during the click.
        list(belong, R.id.rv_course).getChildAt(1).performClick();
        assertEquals("Violin One-to-One", course.getText().toString());
        ((EditText) create.findViewById(R.id.edit_txt)).setText("Violin extra");
        create.findViewById(R.id.save).performClick();
        // Saving finishes the create screen and queues the new lesson's detail screen, which is
        // opened to check the saved name.
        waitUntil(create::isFinishing);
        Intent toDetail = shadowOf(create).getNextStartedActivity();
        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, toDetail).setup().get();
        waitUntil(() -> "Violin extra".contentEquals(((TextView) detail.findViewById(R.id.tv_lesson_name)).getText()));
        // back on the calendar: the new lesson (two minutes from now) is on its day
        Calendar starts = Calendar.getInstance();
        // Its day is computed the same way as its start time, so it moves past today only when the
        // test runs within two minutes of midnight.
        starts.add(Calendar.MINUTE, 2);
        cell(calendar, starts).performClick();
        waitUntil(() -> count(calendar, R.id.rv_calendar_lessons) == 1);
        assertEquals("Violin extra", text(list(calendar, R.id.rv_calendar_lessons).getChildAt(0), R.id.class_name));
    }

    @Test
    public void calendarMarksTheUsersLessonDaysInEveryMonth() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        waitUntil(() -> !AppPrefsUtil.getUserCompanyInfo().isEmpty());
        CalendarCourseActivity calendar = Robolectric.buildActivity(CalendarCourseActivity.class).setup().get();
        // Waits on the earliest offset, 7 days back, which may lie in the previous month; cell
        // moves the calendar there first.
        waitUntil(() -> cell(calendar, day(-7)).getBackground() != null);
        // The message names the offset that fails, and cell switches months for offsets across a
        // month boundary.
        for (int d : new int[]{-7, -2, -1, 1, 3, 8}) assertNotNull("day " + d, cell(calendar, day(d)).getBackground());
        // day +2 holds only another teacher's lesson
        assertNull(cell(calendar, day(2)).getBackground());
        cell(calendar, day(2)).performClick();
        // The empty view is checked right after the click, with no wait.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tv_calendar_empty).getVisibility());
        cell(calendar, day(8)).performClick();
        waitUntil(() -> count(calendar, R.id.rv_calendar_lessons) == 1);
        assertEquals("Piano Basics 5", text(list(calendar, R.id.rv_calendar_lessons).getChildAt(0), R.id.class_name));
    }

    @Test
    public void coursesByStateTenAPage() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        // Seconds since the epoch, 20 days from now; each class ends 1800 seconds later.
        long start = day(20).getTimeInMillis() / 1000;
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> body = new HashMap<>();
            body.put("name", "Extra " + i);
            body.put("starttime", start);
            body.put("endtime", start + 1800);
            // Each create call blocks on its first emission, so all 11 classes exist before the
            // screen is built.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").createClass(body).blockingFirst();
        }
        MyCourseActivity a = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tl_my_course);
        // The default tab and tab 2 each list one course; on tab 2 the next-class row is hidden.
        waitUntil(() -> count(a, R.id.rv_my_course) == 1);
        assertEquals("Piano Basics", text(list(a, R.id.rv_my_course).getChildAt(0), R.id.course_name));
        tabs.getTabAt(2).select();
        waitUntil(() -> count(a, R.id.rv_my_course) == 1);
        View finished = list(a, R.id.rv_my_course).getChildAt(0);
        assertEquals("Violin One-to-One", text(finished, R.id.course_name));
        assertEquals(View.GONE, finished.findViewById(R.id.ll_next_class).getVisibility());

        tabs.getTabAt(1).select();
        // The first load of tab 1 shows only 10 items; the eleventh arrives after a pull-up.
        waitUntil(() -> count(a, R.id.rv_my_course) == 10);
        RecyclerView rv = list(a, R.id.rv_my_course);
        // Scrolls to the last loaded row and lays out again before dragging, so the drag happens
        // at the end of the list.
        rv.scrollToPosition(9);
        layout(a.getWindow().getDecorView());
        pullUp(a.findViewById(R.id.srl_my_course));
        waitUntil(() -> count(a, R.id.rv_my_course) == 11);
        pullUp(a.findViewById(R.id.srl_my_course)); // the last page came: no more requests
        // A fixed pause and then a drained main looper give any further request time to land; a
        // count still at 11 means no extra page was added.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, count(a, R.id.rv_my_course));
    }

    @Test
    public void refusalsShowAndLeaveTheListsEmpty() throws Exception {
        LessonsTestSupport.login("ana@school.test", "learn456", "8");
        // Serial 2 is a course this student is refused. The test waits for the refusal toast and
        // then for the empty view, with the header left hidden.
        Intent other = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyCourseActivity.class).putExtra("serial", "2");
        MyCourseActivity course = Robolectric.buildActivity(MyCourseActivity.class, other).setup().get();
        waitUntil(() -> "This course is not yours".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> course.findViewById(R.id.tv_my_course_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, course.findViewById(R.id.tv_my_course_header).getVisibility());

        // Replaces the saved token with one the server turns away. The course list must then show
        // the login-expired toast, and the calendar must put the same text in its empty view.
        MySPUtilsUser.getInstance().saveUserToken("Bearer expired");
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        waitUntil(() -> courses.findViewById(R.id.tv_my_course_empty).getVisibility() == View.VISIBLE);
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
        CalendarCourseActivity calendar = Robolectric.buildActivity(CalendarCourseActivity.class).setup().get();
        waitUntil(() -> "Login expired, please log in again".contentEquals(((TextView) calendar.findViewById(R.id.tv_calendar_empty)).getText()));
    }
}
