package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseMainPresenter;
import com.velmeren.networkshcool.baselibrary.views.CourseMainView;

import java.util.List;

/** The lesson calendar: the days on which the user has lessons. */
public class CalendarCourseActivity extends BaseActivity implements CourseMainView<Object> {
    private LinearLayout days;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_course;
    }

    @Override
    protected void initUiView() {
        days = findViewById(R.id.ll_calendar_days);
    }

    @Override
    protected void initData() {
        new CourseMainPresenter(this, this).getCourseDate();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    public void courseDateCallback(boolean isSucc, Object dates) {
        if (!isSucc) return;
        days.removeAllViews();
        for (Object day : (List<?>) dates) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.dialog_select_common_item, days, false);
            row.setText(String.valueOf(day));
            days.addView(row);
        }
    }
}
