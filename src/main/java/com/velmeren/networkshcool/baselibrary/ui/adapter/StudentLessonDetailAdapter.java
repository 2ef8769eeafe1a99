/*
 * Shows a lesson's students in a RecyclerView. Any entry whose id is 0 becomes a placeholder row
 * built from the no_student layout. Every other entry becomes a student row with an avatar, a
 * name, and either an absence note or a right-side action label. setStuList supplies the list and
 * returns the adapter so it can be chained. The listener set through setOnFunctionClickListener
 * receives taps on the action label and, when deletion was enabled at construction, long presses,
 * each with the bound entry and its current adapter position.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

import java.util.List;

/**
 * 功能:学生课程明细Adapter
 */
public class StudentLessonDetailAdapter extends RecyclerView.Adapter<StudentLessonDetailAdapter.StudentAvatarHolder> {

    /**
     * Hosting activity, used as the Glide request owner and as the source of strings and colours.
     */
    private Activity mActivity;
    private LayoutInflater inflater;
    private String classStatus = "";
    /**
     * When true, attending students show the action label; absent students never show it.
     */
    private boolean isShowcomment = false;
    /**
     * When true, long presses on student rows are forwarded to the listener's onItemLongClick.
     */
    private boolean isDeleteStu = false;
    /**
     * The caller's list reference is stored as given by setStuList.
     */
    private List<LessonStuEntity.DataBean> stuList;
    private OnItemClickListener mItemStudentClickListener;
    /**
     * TYPE_NOMOREDATE marks entries whose id is 0; see getItemViewType.
     */
    private final int TYPE_ITEM = 0, TYPE_NOMOREDATE = 1;

    public StudentLessonDetailAdapter(Activity mActivity, String classStatus, boolean isShowcomment,boolean isDeleteStu) {
        this.mActivity = mActivity;
        this.classStatus = classStatus;
        this.isShowcomment = isShowcomment;
        this.isDeleteStu = isDeleteStu;
        this.inflater = LayoutInflater.from(mActivity);
    }

    public StudentLessonDetailAdapter setStuList(List<LessonStuEntity.DataBean> stuList) {
        this.stuList = stuList;
        return this;
    }

    @Override
    public StudentAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.adapter_studenlessondetail, parent, false);
            return new StudentAvatarHolder(view);
        } else {
            // The placeholder holder still runs the student findViewById lookups against the
            // no_student layout, but onBindViewHolder never touches those fields for this type.
            return new StudentAvatarHolder(LayoutInflater.from(mActivity).inflate(R.layout.no_student, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(StudentAvatarHolder holder, int position) {
        // Only student rows are bound; placeholder rows keep whatever their layout inflated.
        if (getItemViewType(position) == TYPE_ITEM) {
            LessonStuEntity.DataBean bean = stuList.get(position);
            // The avatar is loaded only when the URL is non-blank; otherwise the default head image
            // is shown.
            if (!StringUtils.isBlank(stuList.get(position).getHttp_avatar())) {
                ((RequestBuilder) Glide.with(mActivity).load(bean.getHttp_avatar())
                        .error(R.drawable.icon_default_head_img)).into(holder.riv_avator);
            } else {
                // Clearing cancels any load still pending from an earlier binding of this recycled
                // holder, so it cannot replace the default image set next.
                Glide.with(mActivity).clear(holder.riv_avator);
                holder.riv_avator.setImageResource(R.drawable.icon_default_head_img);
            }
            holder.tv_students_name.setText(bean.getNickname());
            // An absent student gets the absence note and a hidden action label, whatever
            // isShowcomment says.
            if (bean.getAttendance() == 0) {
                holder.tv_students_des.setVisibility(View.VISIBLE);
                //0：缺课，1：出勤
                holder.tv_students_des.setText(mActivity.getString(R.string.course_no_attend));
                holder.tv_rightfunction.setVisibility(View.GONE);
            } else {
                holder.tv_students_des.setVisibility(View.GONE);
                // An is_remark of 1 shows the grey "reviewed" text; any other value shows the "go
                // to rate" text in the primary colour.
                if (bean.getIs_remark() == 1) {
                    holder.tv_rightfunction.setText(mActivity.getString(R.string.homeworkcomment_reviewed));
                    holder.tv_rightfunction.setTextColor(mActivity.getColor(R.color.color_black_45));
                } else {
                    holder.tv_rightfunction.setText(mActivity.getString(R.string.gotorate));
                    holder.tv_rightfunction.setTextColor(mActivity.getColor(R.color.mk_color_primary));
                }
                if (isShowcomment) {
                    holder.tv_rightfunction.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_rightfunction.setVisibility(View.GONE);
                }
            }
            // The listener is read at click time, so one set after binding still receives the
            // click; getBindingAdapterPosition reports the row's current position rather than the
            // one it had when bound.
            holder.tv_rightfunction.setOnClickListener(v -> {
                if (mItemStudentClickListener != null) {
                    mItemStudentClickListener.onItemClick(bean, holder.getBindingAdapterPosition());
                }
            });
            // A recycled holder can keep a long-press listener from an earlier binding, because
            // nothing here clears it.
            if(isDeleteStu){
                holder.itemView.setOnLongClickListener(v -> {
                    if (mItemStudentClickListener != null) {
                        mItemStudentClickListener.onItemLongClick(bean, holder.getBindingAdapterPosition());
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so getItemViewType and onBindViewHolder are never called
        // for it.
        return stuList == null ? 0 : stuList.size();
    }

    public void setOnFunctionClickListener(OnItemClickListener mItemStudentClickListener) {
        this.mItemStudentClickListener = mItemStudentClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an entry with id 0 returns 1 (placeholder), and an entry with id 57 returns
        // 0 (student row).
        return (stuList.get(position).getId() == 0) ? TYPE_NOMOREDATE : TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(LessonStuEntity.DataBean data, int position);
        void onItemLongClick(LessonStuEntity.DataBean data, int adapterPosition);
    }

    public class StudentAvatarHolder extends RecyclerView.ViewHolder {

        private RoundImageView riv_avator;
        private TextView tv_students_name;
        private TextView tv_students_des;
        private TextView tv_rightfunction;

        public StudentAvatarHolder(View itemView) {
            super(itemView);
            riv_avator = itemView.findViewById(R.id.iv_avator);
            tv_students_name = itemView.findViewById(R.id.tv_students_name);
            tv_students_des = itemView.findViewById(R.id.tv_students_des);
            tv_rightfunction = itemView.findViewById(R.id.tv_rightfunction);
        }
    }
}
