/*
 * Binds one course entry to a list row through BaseQuickAdapter's convert callback. It fills in
 * the name, period, progress, next-lesson time and teacher list, and picks the card background
 * from a state string given once to the constructor. Null checks on each getter decide whether a
 * value is shown, cleared or left as it was. The next-lesson row can be hidden by the item's own
 * state or by a missing start time.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter<CourseInfoEntity, BaseViewHolder> {

    private List<Integer> leftWidths = new ArrayList<>();
    private int maxWidth = 0;
    /**
     * Adapter-wide state that applies to every row. It is compared with "3" to choose the card
     * background, independently of each item's own state.
     */
    private String state="";
    public CourseListAdapter(int layoutResId, @Nullable List<CourseInfoEntity> data,String state) {
        super(layoutResId, data);
        this.state = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseInfoEntity item) {

        // Only the row at layout position 0 gets an extra 10dp top margin, which adds space above
        // the first card.
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dp2px(mContext, 10);
            helper.getConvertView().setLayoutParams(layoutParams);
        }

        TextView tvCourseName = helper.getView(R.id.course_name);
        TextView tvCourseTime = helper.getView(R.id.course_time);
        TextView tvCourseTeacher = helper.getView(R.id.course_teacher);
        TextView tvCourseProcess = helper.getView(R.id.course_process);
        TextView courseNextClass = helper.getView(R.id.course_next_class);
        LinearLayout nextClassInfo = helper.getView(R.id.ll_next_class);
        LinearLayout llItemContent = helper.getView(R.id.llItemContent);

        TextView tvCourseTimeLeft = helper.getView(R.id.tv_course_time_left);
        TextView tvCourseTeacherLeft = helper.getView(R.id.tv_course_teacher_left);
        TextView tvCourseProcessLeft = helper.getView(R.id.tv_course_process_left);


        // The background depends on the adapter's state, not the item's: "3" selects
        // lessonitembg_noyinying and any other value selects lessonitembg. A null state passed to
        // the constructor would throw here.
        llItemContent.setBackgroundResource(state.equals("3") ? R.drawable.lessonitembg_noyinying : R.drawable.lessonitembg);
        llItemContent.setPadding(0,
                ScreenUtil.dp2px(mContext,18),
                0,
                ScreenUtil.dp2px(mContext,30));

        // Item state "3" hides the next-class row. The next-lesson check below can still hide the
        // row after this branch made it visible, so the two blocks must stay in this order.
        if (item.getState()!=null && item.getState().equals("3")){
            nextClassInfo.setVisibility(View.GONE);
        }else {
            nextClassInfo.setVisibility(View.VISIBLE);
        }

        if (item.getName()!=null) {
            tvCourseName.setText(item.getName());
        }
        // The period is shown only when it splits on "~" into at least two parts, as in "a~b".
        // Otherwise the TextView is cleared.
        if (item.getPeriod()!=null && item.getPeriod().split("~").length >=2){
            tvCourseTime.setText(item.getPeriod());
        } else {
            tvCourseTime.setText("");
        }

        // Progress appends the lesson sum in parentheses unless the sum is null or "0". Schedule
        // "3/10" with sum "12" gives "3/10  (12)"; with sum "0" it gives just "3/10". A null
        // schedule leaves the text unchanged.
        if (item.getSchedule()!=null){
            if (item.getLesson_sum()!=null && !item.getLesson_sum().equals("0")){
                tvCourseProcess.setText(item.getSchedule()+"  ("+item.getLesson_sum()+")");
            }else{
                tvCourseProcess.setText(item.getSchedule());
            }

        }
        // A missing next lesson, or a start time of 0, hides the whole next-class row. Otherwise
        // the timestamp is formatted by MKDateUtils.stamp2Date.
        if (item.getNext_lesson() != null && item.getNext_lesson().getStarttime()!=0){
            courseNextClass.setText(MKDateUtils.INSTANCE.stamp2Date(item.getNext_lesson().getStarttime()));

        }else{
            nextClassInfo.setVisibility(View.GONE);
        }
        StringBuilder teachertext = new StringBuilder();
        // Builds a list like "A(teacher)、B(assistant)". Every name except the last is followed by
        // "、". Only type "1" counts as teacher; any other type gets the assistant label. A null
        // type throws. An empty or missing list clears the text.
        if (item.getTeachers() != null && item.getTeachers().size() > 0) {
            for (int i = 0; i < item.getTeachers().size(); i++) {
                if (i < item.getTeachers().size() - 1) {
                    if (item.getTeachers().get(i).getType().equals("1")) {
                        teachertext.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.teacher)).append(")、");
                    } else {
                        teachertext.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.assistantor)).append(")、");
                    }
                } else {
                    if (item.getTeachers().get(i).getType().equals("1")) {
                        teachertext.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.teacher)).append(")");
                    } else {
                        teachertext.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.assistantor)).append(")");
                    }
                }
            }
        }
        // Set even when the builder is empty, so a recycled row does not keep a previous course's
        // teachers.
        tvCourseTeacher.setText(teachertext.toString());

    }
}
