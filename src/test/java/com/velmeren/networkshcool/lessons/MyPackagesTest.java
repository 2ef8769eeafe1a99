/*
 * Checks the lesson-package, package-detail and order screens that a student reaches from the Me
 * tab. Each test starts a local school server, logs in and opens a screen with the Intent the Me
 * tab row started, then waits for its RecyclerView to fill. One student has two packages and two
 * orders, while another has no orders. Rows are read after a forced layout, and counts come from
 * the adapter, which does not depend on layout.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import schoolserver.SchoolServer;

/** My lesson packages (and one package's lessons) and my orders from the Me tab, for a student with two orders. */
@RunWith(RobolectricTestRunner.class)
public class MyPackagesTest {
    /**
     * A new server is started for each test and stopped after it, so logins and data do not carry
     * over between tests.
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

    /**
     * Measuring with spec 0 (unspecified) and then laying the list out at 1000 by 4000 makes the
     * RecyclerView attach row views. getChildAt then returns the row at that index among the
     * attached rows, or null if fewer are attached.
     */
    private static View row(Activity a, int listId, int index) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv.getChildAt(index);
    }

    /**
     * Reads the adapter's item count, which is correct even before any row has been laid out.
     */
    private static int count(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void packagesTheirLessonsAndOrders() throws Exception {
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
        // The Intent that the Me tab's "My bookings" row starts is used to build the packages
        // screen.
        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class, LessonsTestSupport.meTabOption("My bookings")).setup().get();
        // The list fills only after the server answers, so the test waits for both packages.
        waitUntil(() -> count(lessons, R.id.mk_rv_lesson) == 2);
        View first = row(lessons, R.id.mk_rv_lesson, 0);
        // the violin package: 10 lessons, the one taken two days ago used
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_lesson_spent_value)).getText().toString());
        assertEquals("9", ((TextView) first.findViewById(R.id.tv_lesson_rest_value)).getText().toString());
        first.performClick();
        Intent toDetail = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MyLessonDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail screen is built from the Intent the row click started, so it loads that
        // package's lessons.
        MyLessonDetailActivity detail = Robolectric.buildActivity(MyLessonDetailActivity.class, toDetail).setup().get();
        waitUntil(() -> count(detail, R.id.mk_rv_lesson_detail) > 0);
        // Once rows have arrived, the empty text stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.mk_tv_empty).getVisibility());
        // the piano and theory package: lesson 1 (45 minutes) missed, lesson 2 attended
        row(lessons, R.id.mk_rv_lesson, 1).performClick();
        // Built from the second click's Intent, so this detail screen shows the piano package.
        MyLessonDetailActivity piano = Robolectric.buildActivity(MyLessonDetailActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
        waitUntil(() -> count(piano, R.id.mk_rv_lesson_detail) == 2);
        View missed = row(piano, R.id.mk_rv_lesson_detail, 0);
        // The minute suffix is a string resource, so the expected texts are built from it rather
        // than written out.
        String min = piano.getString(R.string.mk_minute);
        assertEquals("45" + min, ((TextView) missed.findViewById(R.id.tv_apponit_time_value)).getText().toString());
        // The missed lesson was booked for 45 minutes, but 0 minutes of it were joined.
        assertEquals("0" + min, ((TextView) missed.findViewById(R.id.tv_join_time_value)).getText().toString());
        // The attended lesson in row 1 shows all 45 booked minutes as joined.
        assertEquals("45" + min, ((TextView) row(piano, R.id.mk_rv_lesson_detail, 1).findViewById(R.id.tv_join_time_value)).getText().toString());

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, LessonsTestSupport.meTabOption("My orders")).setup().get();
        waitUntil(() -> count(orders, R.id.mk_rv_order) == 2);
        // Index 1 is the second order listed, which is order O100001.
        View order = row(orders, R.id.mk_rv_order, 1);
        assertEquals("O100001", ((TextView) order.findViewById(R.id.tv_order_id_value)).getText().toString());
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.DAY_OF_MONTH, -30);
        // The expected time comes from the device clock: today minus 30 days, with a literal 00:00
        // time and the default locale. For example, if today is the 31st, the expected date is the
        // 1st of the same month.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00", Locale.getDefault()).format(bought.getTime()),
                ((TextView) order.findViewById(R.id.tv_order_time_value)).getText().toString());
    }

    @Test
    public void noOrdersShowsTheEmptyText() throws Exception {
        LessonsTestSupport.login("ana@school.test", "learn456", "8");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, LessonsTestSupport.meTabOption("My orders")).setup().get();
        // With no orders, the empty text is shown and the refresh layout that holds the list is
        // hidden.
        waitUntil(() -> orders.findViewById(R.id.mk_tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.srl_my_order).getVisibility());
    }
}
