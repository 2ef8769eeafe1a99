/*
 * Binds homework rows in a RecyclerView, choosing one of two layouts by the signed-in user's
 * identity code: role "8" gets the student view (status line, submit or redo button, or a
 * completion label), role "7" gets the teacher view (draft publish row or submission counters).
 * convert runs once per bound row and reads the entity's status, time_status, timestamps and
 * counters. The adapter-wide state string switches the student status line between a time-phase
 * label and a dated line. Draft rows in the teacher view forward taps on the more icon to an
 * optional OnMoreClickListener.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils;

import java.util.List;

/**
 * Rows are HomeworkInfoEntity items bound by BaseQuickAdapter, which inflates layoutResId and
 * calls convert with a BaseViewHolder for each position.
 */
public class HomeworkListAdapter extends BaseQuickAdapter<HomeworkInfoEntity, BaseViewHolder> {

    /**
     * May be called before or after rows are bound, because the draft click handler reads the
     * field only when the icon is tapped.
     */
    public void setOnMoreClickListener(OnMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null until setOnMoreClickListener is called; taps are ignored while it is null.
     */
    private OnMoreClickListener clickListener;
    /**
     * Fixed for the adapter's lifetime; only the student branch reads it, and only to test for
     * "0".
     */
    private String state;

    /**
     * The state argument affects only how the student status line is built, not which rows are
     * shown.
     */
    public HomeworkListAdapter(int layoutResId, List<HomeworkInfoEntity> data, String state) {
        super(layoutResId, data);
        this.state = state;
    }

    /**
     * Looks up every view first and only then returns for a missing entity or status, so a row
     * with a null bean or null status keeps whatever a previous binding left in its views.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeworkInfoEntity bean) {
        // Read again on each bind; only "8" and "7" are handled, and any other identity leaves the
        // row's views unchanged apart from the title.
        String user_role = MySPUtilsUser.getInstance().getUserIdentity();
        LinearLayout teacherLl = helper.getView(R.id.teacher_pubulished_ll);
        LinearLayout gotoPublishLl = helper.getView(R.id.goto_publish_ll);
        LinearLayout gotoCompleteLl = helper.getView(R.id.goto_complete_ll);
        LinearLayout completeLl = helper.getView(R.id.complete_ll);
        LinearLayout itemLl = helper.getView(R.id.item_ll);
        // Only the row at layout position 0 gets a 10dp top margin, converted to pixels through
        // ScreenUtil.dp2px.
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
            params.topMargin = ScreenUtil.dp2px(mContext, 10);
            helper.getConvertView().setLayoutParams(params);
        }
        TextView tv_title = helper.getView(R.id.tv_homework_title);
        ImageView img_more = helper.getView(R.id.img_top_back);
        TextView tv_status_time = helper.getView(R.id.tv_time_des);
        TextView tv_nocommit_num = helper.getView(R.id.tv_nocommit_num);
        TextView tv_commit_num = helper.getView(R.id.tv_commit_num);
        TextView tv_norate_num = helper.getView(R.id.tv_norate_num);

        TextView tv_goto_complete = helper.getView(R.id.tv_goto_complete);
        TextView tv_goto_publish = helper.getView(R.id.tv_goto_publish);
        TextView tv_students_draft = helper.getView(R.id.tv_students_draft);
        TextView tv_file_num = helper.getView(R.id.tv_file_num);
        TextView tv_student_complete_staus = helper.getView(R.id.tv_student_complete_staus);
        if (bean == null || bean.getStatus() == null) return;
        tv_title.setText(bean.getTitle());
        // time_status is read as 1, 2 or 3; any other value falls through both role branches to
        // their defaults.
        int time_status = bean.getTime_status();
        if (user_role.equals("8")) {    // 学生
            img_more.setVisibility(View.GONE);
            gotoPublishLl.setVisibility(View.GONE);
            teacherLl.setVisibility(View.GONE);
            String status = bean.getStatus();
            // Default label and colour: the creation date with grey black_45, kept whenever
            // time_status or status matches none of the cases below.
            String status_time = MKDateUtils.INSTANCE.stamp2Month(bean.getCreate_time());
            int color = R.color.color_black_45;
            // With state "0" the label depends on the time phase; only phase 2 looks at the
            // submission status.
            if (TextUtils.equals(state, "0")) {
                switch (time_status) {
                    case 1:
                        status_time = mContext.getString(R.string.mk_not_begin);
                        color = R.color.color_black_45;
                        break;
                    case 2:
                        // A status outside "0".."4" leaves the creation date as the label even in
                        // phase 2.
                        switch (status) {
                            //"0" 未完成
                            case "0":
                                status_time = mContext.getString(R.string.mk_draft);
                                color = R.color.color_black_45;
                                break;
                            //"1" 未提交
                            case "1":
                                status_time = mContext.getString(R.string.mk_no_commit);
                                color = R.color.color_red;
                                break;
                            //"2" 待批阅
                            case "2":
                                status_time = mContext.getString(R.string.mk_commited);
                                color = R.color.color_black_45;
                                break;
                            //"3" 已批阅
                            case "3":
                                status_time = mContext.getString(R.string.mk_rated);
                                color = R.color.color_red;
                                break;
                            //"4" 未通过
                            case "4":
                                status_time = mContext.getString(R.string.mk_not_pass);
                                color = R.color.color_red;
                                break;
                        }
                        break;
                    case 3:
                        status_time = mContext.getString(R.string.mk_finished);
                        color = R.color.color_black_45;
                        break;
                }
                tv_status_time.setTextColor(ContextCompat.getColor(mContext, color));
                // Builds two coloured spans: the label in the chosen colour, then a dot, a space,
                // the submit count and the people_submitted text in black_45; with 5 submits and
                // status "1" the line reads the no_commit label in red followed by the dot and "
                // 5" in grey.
                tv_status_time.setText(SpannableStringUtils.getBuilder(status_time)
                        .setForegroundColor(ContextCompat.getColor(mContext, color))
                        .append(mContext.getResources().getString(R.string.course_dot) + " " + bean.getSubmits() + mContext.getResources().getString(R.string.people_submitted))
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_black_45))
                        .create());
            } else {
                // Any other state shows a plain, single-colour line: the creation date for
                // statuses "0", "1" and "4", the submission date for "2" and "3", and nothing new
                // for other statuses.
                tv_status_time.setTextColor(ContextCompat.getColor(mContext, color));
                switch (status) {
                    case "0":
                    case "1":
                    case "4":
                        tv_status_time.setText(status_time + " " + mContext.getResources().getString(R.string.publish) + " " + mContext.getResources().getString(R.string.course_dot) + " " + bean.getSubmits() + mContext.getResources().getString(R.string.people_submitted));
                        break;
                    case "2":
                    case "3":
                        String submit_time = bean.getSubmit_time();
                        // submit_time is a String here; Long.parseLong throws
                        // NumberFormatException if it is null or not a decimal number, so statuses
                        // "2" and "3" need a numeric submit time.
                        status_time = MKDateUtils.INSTANCE.stamp2Month(Long.parseLong(submit_time));
                        tv_status_time.setText(status_time + " " + mContext.getResources().getString(R.string.mk_submit) + " " + mContext.getResources().getString(R.string.course_dot) + " " + bean.getSubmits() + mContext.getResources().getString(R.string.people_submitted));
                        break;
                }
            }
            //"0" 未完成
            //"1" 未提交
            //"2" 待批阅
            //"3" 已批阅
            //"4" 未通过
            switch (status) {
                // Picks between the action button block and the completion block by status; a
                // status outside "0".."4" leaves both as the layout or a recycled row had them.
                case "0":
                    gotoCompleteLl.setVisibility(View.VISIBLE);
                    completeLl.setVisibility(View.GONE);
                    tv_students_draft.setVisibility(View.GONE);
                    // The file counter appears only for a positive count, so zero files hide it
                    // rather than showing "0".
                    if (bean.getFiles() > 0) {
                        tv_file_num.setVisibility(View.VISIBLE);
                        tv_file_num.setText(String.valueOf(bean.getFiles()));
                    } else {
                        tv_file_num.setVisibility(View.GONE);
                    }
                    tv_goto_complete.setText(mContext.getResources().getString(R.string.gotosubmit));
                    tv_goto_complete.setTextColor(mContext.getColor(android.R.color.white));
                    // The button gets white text on a shape drawn by setDynamicShapeRECTANGLE with
                    // 22dp in pixels and VariableConfig.color_button_selected; case "1" repeats
                    // this and differs only in its label.
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tv_goto_complete, ScreenUtil.dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                    break;
                case "1":
                    gotoCompleteLl.setVisibility(View.VISIBLE);
                    completeLl.setVisibility(View.GONE);
                    tv_students_draft.setVisibility(View.GONE);
                    if (bean.getFiles() > 0) {
                        tv_file_num.setVisibility(View.VISIBLE);
                        tv_file_num.setText(String.valueOf(bean.getFiles()));
                    } else {
                        tv_file_num.setVisibility(View.GONE);
                    }
                    tv_goto_complete.setText(mContext.getResources().getString(R.string.gotocomplete));
                    tv_goto_complete.setTextColor(mContext.getColor(android.R.color.white));
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tv_goto_complete, ScreenUtil.dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                    break;
                case "2":
                    gotoCompleteLl.setVisibility(View.GONE);
                    completeLl.setVisibility(View.VISIBLE);
                    tv_student_complete_staus.setText(mContext.getResources().getString(R.string.mk_commited));
                    break;
                case "3":
                    gotoCompleteLl.setVisibility(View.GONE);
                    completeLl.setVisibility(View.VISIBLE);
                    tv_student_complete_staus.setText(mContext.getResources().getString(R.string.mk_rated));
                    // Only status "3" sets a text colour here; status "2" keeps whatever colour
                    // the label already had.
                    tv_student_complete_staus.setTextColor(ContextCompat.getColor(mContext, R.color.color_red));
                    break;
                // Unlike "0" and "1", this case leaves tv_students_draft untouched and styles the
                // redo button with a drawable background and the primary colour instead of the
                // dynamic shape.
                case "4":
                    gotoCompleteLl.setVisibility(View.VISIBLE);
                    completeLl.setVisibility(View.GONE);
                    if (bean.getFiles() > 0) {
                        tv_file_num.setVisibility(View.VISIBLE);
                        tv_file_num.setText(String.valueOf(bean.getFiles()));
                    } else {
                        tv_file_num.setVisibility(View.GONE);
                    }
                    tv_goto_complete.setText(mContext.getString(R.string.homework_redo));
                    tv_goto_complete.setTextColor(mContext.getColor(R.color.mk_color_primary));
                    tv_goto_complete.setBackgroundResource(R.drawable.bg_no_pass_btn);
                    break;

            }
        } else if (user_role.equals("7")) {    // 老师
            // Teacher rows start by resetting the views that student rows hide and that ended rows
            // grey out, so a recycled view does not carry those changes over.
            String teacherHomeworkStatus;//作业当前状态
            teacherHomeworkStatus = bean.getStatus();
            completeLl.setVisibility(View.GONE);
            gotoCompleteLl.setVisibility(View.GONE);
            img_more.setVisibility(View.VISIBLE);
            tv_status_time.setVisibility(View.VISIBLE);
            // Must run before any recolouring below, so that the first call on a fresh view stores
            // the layout's own colours rather than the grey used for status "3".
            restoreDefaultTextColor(tv_title);
            restoreDefaultTextColor(tv_nocommit_num);
            restoreDefaultTextColor(tv_commit_num);
            restoreDefaultTextColor(tv_norate_num);
            // Status "0" shows the publish row instead of the counters and is the only teacher
            // status that keeps a live more icon.
            if (teacherHomeworkStatus.equals("0")) {
                gotoPublishLl.setVisibility(View.VISIBLE);
                teacherLl.setVisibility(View.GONE);
                img_more.setImageResource(R.drawable.ic_more);
                PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tv_goto_publish, ScreenUtil.dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                // The position is read when the icon is tapped, not when the row is bound, so it
                // stays correct after items move.
                img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.clickMore(bean, helper.getLayoutPosition());
                        }
                    }
                });
                // A zero creation time leaves the status line text as a previous binding left it.
                if (bean.getCreate_time() != 0) {
                    String time = MKDateUtils.INSTANCE.stamp2Month(bean.getCreate_time()) + " " + mContext.getResources().getString(R.string.mk_edit);
                    tv_status_time.setText(time);
                    tv_status_time.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                }
            } else {
                // Non-draft rows replace the more icon with a forward arrow and clear any click
                // listener left by a recycled draft row, leaving the arrow unclickable as in a new
                // view.
                img_more.setImageResource(R.drawable.ic_right_back);
                img_more.setOnClickListener(null);
                img_more.setClickable(false);
                // Statuses "1" and "2" show the three counters and a phase label; a status other
                // than "0" to "3" only swaps the icon and leaves the counters and publish row as
                // they were.
                if ((teacherHomeworkStatus.equals("1") || teacherHomeworkStatus.equals("2"))) {
                    gotoPublishLl.setVisibility(View.GONE);
                    teacherLl.setVisibility(View.VISIBLE);
                    // Prefixing an empty string turns the int counts into text for setText,
                    // avoiding the overload that would treat an int as a string resource id.
                    tv_nocommit_num.setText("" + bean.getUnsubmits());
                    tv_commit_num.setText("" + bean.getSubmits());
                    tv_norate_num.setText("" + bean.getUnremarks());
                    int color;
                    String status_time;
                    switch (time_status) {
                        case 1:
                            status_time = mContext.getString(R.string.mk_not_begin);
                            color = R.color.color_black_45;
                            break;
                        case 2:
                            status_time = mContext.getString(R.string.mk_moving_on);
                            color = R.color.color_red;
                            break;
                        case 3:
                            status_time = mContext.getString(R.string.mk_finished);
                            color = R.color.color_success;
                            break;
                        // A time_status outside 1 to 3 falls back to the creation date followed by
                        // the publish label, in grey.
                        default:
                            status_time = MKDateUtils.INSTANCE.stamp2Month(bean.getCreate_time()) + " " + mContext.getResources().getString(R.string.publish);
                            color = R.color.color_black_45;
                            break;
                    }
                    tv_status_time.setTextColor(ContextCompat.getColor(mContext, color));
                    tv_status_time.setText(status_time);
                } else if (teacherHomeworkStatus.equals("3")) {
                    gotoPublishLl.setVisibility(View.GONE);
                    teacherLl.setVisibility(View.VISIBLE);
                    tv_nocommit_num.setText("" + bean.getUnsubmits());
                    tv_commit_num.setText("" + bean.getSubmits());
                    tv_norate_num.setText("" + bean.getUnremarks());
                    // Ended homework hides the status line and greys out the counts and title. The
                    // start of the teacher branch restores visibility and these colours for other
                    // rows.
                    tv_status_time.setVisibility(View.GONE);
                    tv_nocommit_num.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                    tv_norate_num.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                    tv_commit_num.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                    tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.bg_gray_92949A));
                }
            }
        }
    }

    /**
     * Keeps each TextView's original colours in a tag keyed by its own id: the first call saves
     * getTextColors() and changes nothing, and every later call puts those saved colours back. The
     * id works as a key because View.setTag(int, Object) needs a resource id, and these views come
     * from R.id lookups. A view first reached after it has been recoloured would save the changed
     * colours as its default.
     */
    private static void restoreDefaultTextColor(TextView view) {
        Object saved = view.getTag(view.getId());
        if (saved == null) {
            view.setTag(view.getId(), view.getTextColors());
        } else {
            view.setTextColor((ColorStateList) saved);
        }
    }

    /**
     * Implemented by the screen that owns the list; the adapter calls it only from the more icon
     * on teacher draft rows.
     */
    public interface OnMoreClickListener {

        /**
         * Receives the bound entity and the holder's layout position as of the tap.
         */
        void clickMore(HomeworkInfoEntity bean, int position);
    }
}
