package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MycourseEntity;
import com.velmeren.networkshcool.baselibrary.presenters.MycoursePresenter;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.MyCourseView;

/**
 * "My courses" from the Me tab: the user's lesson schedule; a lesson opens its detail.
 */
public class MyCourseActivity extends BaseActivity implements MyCourseView<Object> {

    private LinearLayout llLessons;
    private TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void initUiView() {
        llLessons = findViewById(R.id.ll_my_course);
        tvEmpty = findViewById(R.id.tv_my_course_empty);
    }

    @Override
    protected void initData() {
        new MycoursePresenter(this, this).getSchedule();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_my_course_back).setOnClickListener(v -> finish());
    }

    @Override
    public void courseProcessCallback(boolean isSucc, Object courseProcessEntity) {
        if (!isSucc) {
            ToastUtils.showShortTop(String.valueOf(courseProcessEntity));
            return;
        }
        MycourseEntity schedule = (MycourseEntity) courseProcessEntity;
        llLessons.removeAllViews();
        boolean empty = schedule == null || schedule.getData() == null || schedule.getData().isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (LessonInfoEntity lesson : schedule.getData()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_my_course, llLessons, false);
            row.setText(lesson.getRoomname() + "\n" + MKDateUtils.INSTANCE.stamp2DateS(lesson.getStarttime()));
            row.setOnClickListener(v -> startActivity(new Intent(this, LessonDetailActivity.class).putExtra("serial", lesson.getSerial())));
            llLessons.addView(row);
        }
    }
}
