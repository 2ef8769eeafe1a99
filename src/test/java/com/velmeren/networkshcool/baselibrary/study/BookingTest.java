package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.ApiService;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime;
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCoursesActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

/** Bookings: book tomorrow's first free slot with the package's first teacher, the same slot again is refused, cancel it. */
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
        rv.scrollToPosition(pos);
        AppTestSupport.waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        View item = rv.findViewHolderForAdapterPosition(pos).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    /** Opens the booking screen as the package page does, picks tomorrow and the slot at index slot, confirms. */
    private AgreedCoursesActivity book(Calendar day, int slot) throws Exception {
        Intent i = new Intent().putExtra("KEY_PARAM1", 1).putExtra("KEY_PARAM2", "Violin One-to-One").putExtra("KEY_PARAM4", 1);
        AgreedCoursesActivity a = Robolectric.buildActivity(AgreedCoursesActivity.class, i).setup().get();
        RecyclerView time = a.findViewById(R.id.rvTime);
        tap(a.findViewById(R.id.rvCalendar), day.get(Calendar.DAY_OF_MONTH) - 1, 0);
        AppTestSupport.waitUntil(() -> time.getAdapter().getItemCount() > slot);
        tap(time, slot, 0);
        a.findViewById(R.id.rtvAppointCourse).performClick();
        AppTestSupport.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog");
        d.getView().findViewById(R.id.rtvOk).performClick();
        return a;
    }

    @Test
    public void bookTakenSlotRefusedThenCancel() throws Exception {
        server = AppTestSupport.startServer();
        Map<String, Object> m = new HashMap<>();
        m.put("type", 2);
        m.put("mode", 2);
        m.put("account", "sam@school.test");
        m.put("pwd_or_code", "learn123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(m).blockingFirst().body().getData().getToken());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        int tea = api().appointTeacher(1, 1, 50, date, "").blockingFirst().body().getData().getData().get(0).getUserid();
        List<AppointTeaFreetTime> slots = api().appointTeacherTime(1, tea, date).blockingFirst().body().getData();
        int free = 0;
        while (slots.get(free).getStatus() != 1) free++;
        List<CourseBagLessonEntity> old = lessons();
        int before = old.size();

        AgreedCoursesActivity first = book(day, free);
        AppTestSupport.waitUntil(first::isFinishing);
        List<CourseBagLessonEntity> booked = lessons();
        assertEquals(before + 1, booked.size());
        int row = 0;
        while (row < before && booked.get(row).getId().equals(old.get(row).getId())) row++;

        AgreedCoursesActivity again = book(day, free);
        AppTestSupport.waitUntil(() -> "This time is already taken, please pick another".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(before + 1, lessons().size());

        // cancel it from the package page, opened as the bookings tab opens it
        Intent i = new Intent().putExtra("KEY_PARAM1", 1).putExtra("KEY_PARAM2", 1);
        CourseBagDetailActivity page = Robolectric.buildActivity(CourseBagDetailActivity.class, i).setup().get();
        AppTestSupport.waitUntil(() -> {
            RecyclerView rv = page.findViewById(R.id.rvAppoint);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == before + 3; // two blank rows end the list
        });
        tap(page.findViewById(R.id.rvAppoint), row, R.id.tvLessonState2);
        final int gone = booked.get(row).getId();
        AppTestSupport.waitUntil(() -> page.getString(R.string.appoint_cancle_msg).equals(ShadowToast.getTextOfLatestToast()));
        for (CourseBagLessonEntity l : lessons()) assertFalse(l.getId() == gone);
    }
}
