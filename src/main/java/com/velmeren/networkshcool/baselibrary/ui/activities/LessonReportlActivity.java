/*
 * Asks LessonReportPresenter for a lesson's report and fills four text views from the answer.
 * lessonReportCallback receives a plain Object. On failure that object is shown as text at the top
 * of the screen. On success it is cast to LessonReportEntity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonReportEntity;
import com.velmeren.networkshcool.baselibrary.presenters.LessonReportPresenter;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonReportView;

/** A finished lesson's report (extra "lessonId"): name, time, attendance and the remarks. */
public class LessonReportlActivity extends BaseActivity implements LessonReportView<Object> {
    private TextView name;
    private TextView time;
    private TextView attendance;
    private TextView content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_report;
    }

    @Override
    protected void initUiView() {
        name = findViewById(R.id.tv_report_name);
        time = findViewById(R.id.tv_report_time);
        attendance = findViewById(R.id.tv_report_attendance);
        content = findViewById(R.id.tv_report_content);
    }

    @Override
    protected void initData() {
        // The presenter is not kept in a field. Only its callback to this activity carries the
        // result.
        new LessonReportPresenter(this, this).getLessonReport(getIntent().getStringExtra("lessonId"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    public void lessonReportCallback(boolean isSucc, Object data) {
        if (!isSucc) {
            // On failure data holds the message, which is turned into text with String.valueOf.
            ToastUtils.showShortTop(String.valueOf(data));
            return;
        }
        LessonReportEntity report = (LessonReportEntity) data;
        name.setText(report.getRoomname());
        // The start time goes through stamp2DateS as a timestamp before being shown.
        time.setText(MKDateUtils.INSTANCE.stamp2DateS(report.getStarttime()));
        // Any attendance above 0 counts as attended. A value of 0 or less picks the no-attend
        // string.
        attendance.setText(report.getAttendance() > 0 ? R.string.report_attended : R.string.course_no_attend);
        content.setText(report.getContent());
    }
}
