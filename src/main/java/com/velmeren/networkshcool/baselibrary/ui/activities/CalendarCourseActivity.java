/*
 * Builds a month calendar by hand and lists the lessons of one chosen day below it. Two requests
 * fill shared state. The dates with lessons go into lessonDays, which only marks grid cells. The
 * timetable is grouped into lessonsByDay, which is read whenever the chosen day changes. showMonth
 * rebuilds the whole grid from month, selectedDay and lessonDays, and showDay copies the chosen
 * day's lessons into dayLessons, the list the adapter shows. Both requests run again on a
 * "refreshCourseFrg" event.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListMainAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonMonthEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.MycourseEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseMainPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.MycoursePresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.views.CalendarCourseView;
import com.velmeren.networkshcool.baselibrary.views.CourseMainView;
import com.velmeren.networkshcool.baselibrary.views.MyCourseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The lesson calendar (from the to-do list): a month whose days with lessons are marked (CourseMainPresenter), and
 * the lessons of the chosen day, today at first, from the user's timetable (MycoursePresenter) grouped by day.
 */
public class CalendarCourseActivity extends BaseJoinRoomActivity implements CourseMainView<Object>, MyCourseView<Object>, CalendarCourseView {
    /**
     * Formats the keys of lessonDays and lessonsByDay and the value of selectedDay; dates from the
     * server only match a cell when they use this same pattern.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    private final Set<String> lessonDays = new HashSet<>();
    private final Map<String, List<LessonInfoEntity>> lessonsByDay = new HashMap<>();
    /**
     * This list belongs to the adapter created in initUiView. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps showing the same list.
     */
    private final List<LessonInfoEntity> dayLessons = new ArrayList<>();
    private String selectedDay;
    private LinearLayout grid;
    private TextView tvMonth, tvDay, tvEmpty;
    private RecyclerView rvLessons;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_course;
    }

    @Override
    protected void initUiView() {
        grid = findViewById(R.id.ll_calendar_grid);
        tvMonth = findViewById(R.id.tv_calendar_month);
        tvDay = findViewById(R.id.tv_calendar_day);
        tvEmpty = findViewById(R.id.tv_calendar_empty);
        rvLessons = findViewById(R.id.rv_calendar_lessons);
        rvLessons.setLayoutManager(new LinearLayoutManager(this));
        LessonListMainAdapter rows = new LessonListMainAdapter(this, dayLessons);
        rows.setOnRoomItemClickListener(this);
        rvLessons.setAdapter(rows);
    }

    @Override
    protected void initData() {
        // Today is chosen first, and the grid and an empty day are drawn before any reply arrives,
        // so the screen is not blank while loading.
        selectedDay = dayFormat.format(new Date());
        // Only the day of month is reset. The clone in showMonth keeps the same time of day, so
        // its before() comparison with month still works day by day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
        showDay();
        new CourseMainPresenter(this, this).getCourseDate();
        new MycoursePresenter(this, this).getSchedule();
        EventBus.getDefault().register(this);
    }

    /** A lesson saved in ClassCreateActivity ("refreshCourseFrg") reloads the marked days and the day's lessons. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        if ("refreshCourseFrg".equals(event.getMessage_type())) {
            new CourseMainPresenter(this, this).getCourseDate();
            new MycoursePresenter(this, this).getSchedule();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from calling into a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_calendar_prev).setOnClickListener(v -> {
            // Changing month keeps selectedDay and the loaded lessons; only the grid is redrawn.
            month.add(Calendar.MONTH, -1);
            showMonth();
        });
        findViewById(R.id.tv_calendar_next).setOnClickListener(v -> {
            month.add(Calendar.MONTH, 1);
            showMonth();
        });
        // a teacher creates a lesson here (ClassCreateActivity without a lesson)
        View create = findViewById(R.id.tv_calendar_create);
        create.setVisibility("7".equals(AppPrefsUtil.getUserIdentity()) ? View.VISIBLE : View.GONE);
        create.setOnClickListener(v -> startActivity(new Intent(this, ClassCreateActivity.class)));
    }

    /** Week rows from the Sunday on or before the 1st; days with lessons marked, the chosen one highlighted. */
    private void showMonth() {
        tvMonth.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();
        LinearLayout names = new LinearLayout(this);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = (TextView) getLayoutInflater().inflate(R.layout.item_calendar_day, names, false);
            name.setText(weekdays[i]);
            name.setTextColor(Color.GRAY);
            names.addView(name);
        }
        grid.addView(names);
        Calendar day = (Calendar) month.clone();
        // Moves back to that week's Sunday. If the 1st is a Wednesday (DAY_OF_WEEK 4), it adds 1 -
        // 4 = -3 days; a 1st that falls on a Sunday moves by 0.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        // Rows continue while the next row starts before the 1st or inside the month. The last row
        // drawn is therefore the one holding the month's last day, and a row starting in the next
        // month ends the loop.
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
            LinearLayout week = new LinearLayout(this);
            for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                TextView cell = (TextView) getLayoutInflater().inflate(R.layout.item_calendar_day, week, false);
                // Days of the neighbouring months stay as blank cells with no click listener,
                // which keeps the seven columns aligned.
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    String date = dayFormat.format(day.getTime());
                    cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    // The chosen-day style wins over the lesson mark, so a chosen day that has
                    // lessons shows only as selected.
                    if (date.equals(selectedDay)) {
                        cell.setBackgroundResource(R.drawable.calendar_day_selected);
                        cell.setTextColor(Color.WHITE);
                    } else if (lessonDays.contains(date)) {
                        cell.setBackgroundResource(R.drawable.calendar_day_lesson);
                    }
                    // A tap redraws the whole grid to move the highlight, then lists that day's
                    // lessons.
                    cell.setOnClickListener(v -> {
                        selectedDay = date;
                        showMonth();
                        showDay();
                    });
                }
                week.addView(cell);
            }
            grid.addView(week);
        }
    }

    private void showDay() {
        tvDay.setText(selectedDay);
        dayLessons.clear();
        List<LessonInfoEntity> lessons = lessonsByDay.get(selectedDay);
        if (lessons != null) dayLessons.addAll(lessons);
        // The adapter must be notified because dayLessons was changed in place.
        rvLessons.getAdapter().notifyDataSetChanged();
        tvEmpty.setVisibility(dayLessons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The days ("yyyy-MM-dd") on which the user has lessons. */
    @Override
    public void courseDateCallback(boolean isSucc, Object dates) {
        if (!isSucc) return;
        lessonDays.clear();
        // Each element is turned into text with String.valueOf, so it must print as "yyyy-MM-dd"
        // to match a cell.
        for (Object day : (List<?>) dates) lessonDays.add(String.valueOf(day));
        showMonth();
    }

    /** The timetable, in time order, grouped by day. */
    @Override
    public void courseProcessCallback(boolean isSucc, Object schedule) {
        if (!isSucc) {
            // A failure goes through lessonMonthCallback, so the same code clears the day list and
            // shows the message.
            lessonMonthCallback(false, String.valueOf(schedule), null);
            return;
        }
        List<LessonMonthEntity> days = new ArrayList<>();
        List<LessonInfoEntity> lessons = ((MycourseEntity) schedule).getData();
        for (LessonInfoEntity lesson : lessons == null ? new ArrayList<LessonInfoEntity>() : lessons) {
            String date = MKDateUtils.INSTANCE.stamp2Date(lesson.getStarttime());
            // A new group starts only when the date differs from the last group's date, so
            // grouping relies on the timetable's time order. For example, lessons on days A, A, B
            // give two groups, and A holds two lessons.
            if (days.isEmpty() || !days.get(days.size() - 1).getDate().equals(date)) days.add(new LessonMonthEntity(date, new ArrayList<>()));
            days.get(days.size() - 1).getLessons().add(lesson);
        }
        lessonMonthCallback(true, null, days);
    }

    /** On failure (already toasted by the request) the message stays where the day's lessons would be. */
    @Override
    public void lessonMonthCallback(boolean code, String msg, List<LessonMonthEntity> result) {
        // The map is cleared on failure too, so a failed reload empties the list and the message
        // stands in the empty view.
        lessonsByDay.clear();
        if (code) {
            for (LessonMonthEntity day : result) lessonsByDay.put(day.getDate(), day.getLessons());
        } else {
            tvEmpty.setText(msg);
        }
        showDay();
    }
}
