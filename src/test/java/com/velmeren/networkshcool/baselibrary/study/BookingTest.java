package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.ApiService;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime;
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCoursesActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import schoolserver.SchoolServer;

/** Bookings from the bookings tab's package: book tomorrow's first free slot with the first teacher, the same slot again is refused, cancel it, replay the lesson taken. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private SchoolServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static ApiService api() {
        return RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1");
    }

    private static List<CourseBagLessonEntity> lessons() {
        return api().getAppointDetail(1).blockingFirst().body().getData().getLessons();
    }

    /** Lays the list out with the item in view and taps the item (or its child view id). */
    private static void tap(RecyclerView rv, int pos, int childId) throws Exception {
        AppTestSupport.waitUntil(() -> {
            rv.scrollToPosition(pos); // again each time: a reload landing now gives the list a new adapter, scrolled to the top
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        View item = rv.findViewHolderForAdapterPosition(pos).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    /** The package page as the bookings tab opens it: the tab's first package tapped. */
    private static ActivityController<CourseBagDetailActivity> packagePage() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tl_main_menu);
        AppTestSupport.waitUntil(() -> tabs.getTabCount() == 3 && !TKExtManage.getInstance().getCompanyId().isEmpty());
        tabs.getTabAt(1).select();
        RecyclerView packages = menu.findViewById(R.id.rvAppoint);
        AppTestSupport.waitUntil(() -> packages.getAdapter().getItemCount() > 0);
        packages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        packages.layout(0, 0, 720, 1200);
        // 1 of 10 used, still to book: the label follows the package's state
        assertEquals("To book", ((TextView) packages.getChildAt(0).findViewById(R.id.tvCourseBagState)).getText().toString());
        tap(packages, 0, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(CourseBagDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CourseBagDetailActivity.class, open).setup();
    }

    private static RecyclerView rows(CourseBagDetailActivity page, int count) throws Exception {
        AppTestSupport.waitUntil(() -> {
            RecyclerView rv = page.findViewById(R.id.rvAppoint);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        return page.findViewById(R.id.rvAppoint);
    }

    /** Taps a not-booked row's Book, picks the day and the slot at index slot of the first teacher's slots that day, confirms. */
    private static ActivityController<AgreedCoursesActivity> book(CourseBagDetailActivity page, int row, Calendar day, List<AppointTeaFreetTime> slots, int slot) throws Exception {
        tap(rows(page, 12), row, R.id.tvLessonState1);
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(AgreedCoursesActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<AgreedCoursesActivity> c = Robolectric.buildActivity(AgreedCoursesActivity.class, i).setup();
        AgreedCoursesActivity a = c.get();
        assertFalse(a.findViewById(R.id.ivLastMonth).isClickable()); // it opens on the current month: no going back
        RecyclerView time = a.findViewById(R.id.rvTime);
        // today's teachers and the first one's times come first (late in the day another teacher, or none), then the day's
        AppTestSupport.waitUntil(() -> time.getAdapter().getItemCount() > 0 || a.findViewById(R.id.tvNotTea).getVisibility() == View.VISIBLE);
        tap(a.findViewById(R.id.rvCalendar), day.get(Calendar.DAY_OF_MONTH) - 1, 0);
        AppTestSupport.waitUntil(() -> time.getAdapter().getItemCount() == slots.size());
        tap(time, slot, 0);
        a.findViewById(R.id.rtvAppointCourse).performClick();
        AppTestSupport.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog");
        d.getView().findViewById(R.id.rtvOk).performClick();
        return c;
    }

    /** Back on the page from another screen: it reloads its lessons. */
    private static void comeBack(ActivityController<CourseBagDetailActivity> page) {
        page.pause().stop().restart().start().resume();
    }

    @Test
    public void bookTakenSlotRefusedCancelAndReplay() throws Exception {
        server = AppTestSupport.startServer();
        Map<String, Object> m = new HashMap<>();
        m.put("type", 2);
        m.put("mode", 2);
        m.put("account", "sam@school.test");
        m.put("pwd_or_code", "learn123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(m).blockingFirst().body().getData().getToken());
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        int tea = api().appointTeacher(1, 1, 50, date, "").blockingFirst().body().getData().getData().get(0).getUserid();
        List<AppointTeaFreetTime> slots = api().appointTeacherTime(1, tea, date).blockingFirst().body().getData();
        int free = 0;
        while (slots.get(free).getStatus() != 1) free++;

        // the package: the lesson taken two days ago (Replay), then nine to book, then two blank rows
        ActivityController<CourseBagDetailActivity> ctl = packagePage();
        CourseBagDetailActivity page = ctl.get();
        List<CourseBagLessonEntity> before = lessons();
        assertEquals("[4, 1, 1, 1, 1, 1, 1, 1, 1, 1]", before.stream().map(CourseBagLessonEntity::getStatus).collect(Collectors.toList()).toString());

        AgreedCoursesActivity first = book(page, 1, day, slots, free).get();
        AppTestSupport.waitUntil(first::isFinishing);
        assertEquals(2, (int) lessons().get(1).getStatus()); // booked
        comeBack(ctl);
        ActivityController<AgreedCoursesActivity> again = book(page, 2, day, slots, free);
        AppTestSupport.waitUntil(() -> "This time is already taken, please pick another".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.get().isFinishing());
        // turned with its booking sheet open: the screen comes back, without the sheet
        again.get().findViewById(R.id.rtvAppointCourse).performClick();
        AppTestSupport.waitUntil(() -> again.get().getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog") != null);
        again.recreate();
        assertEquals(null, again.get().getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog"));
        assertFalse(again.get().isFinishing());

        // cancel the booked lesson: its row is to book again
        comeBack(ctl);
        RecyclerView list = rows(page, 12);
        AppTestSupport.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder booked = list.findViewHolderForAdapterPosition(1);
            return booked != null && booked.itemView.findViewById(R.id.tvLessonState2).getVisibility() == View.VISIBLE;
        });
        tap(list, 1, R.id.tvLessonState2);
        AppTestSupport.waitUntil(() -> page.getString(R.string.appoint_cancle_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) lessons().get(1).getStatus());

        // the lesson taken plays back, for the app's company
        tap(rows(page, 12), 0, R.id.tvLessonState1);
        Intent[] play = new Intent[1];
        AppTestSupport.waitUntil(() -> (play[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(PlayBackMp4Activity.class.getName(), play[0].getComponent().getClassName());
        assertEquals("1", play[0].getStringExtra("company_id"));
    }
}
