/*
 * Binds one lesson row of a course package. Rows with status -1 become blank spacers. Every other
 * row is first reset to a base state: the status label, divider, teacher info and both action
 * buttons are hidden. The teacher block and the parts for the lesson's status are then switched
 * back on. The state constructor value decides whether the book and cancel buttons appear (only
 * when it is 1) and, when it is 3, swaps the unbooked caption for the expired one. The adapter
 * itself is registered as the click listener of both action views, and each view carries its row
 * position in its tag.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

class CourseBagLessonAdapter(context: Context, data: MutableList<CourseBagLessonEntity>, layoutId: Int,var state:Int) : BaseRecyclerViewAdapter<CourseBagLessonEntity>(context, data, layoutId) {
    override fun onBindData(holder: RecyclerViewHolder, bean: CourseBagLessonEntity?, position: Int) {
        // INVISIBLE rather than GONE keeps the row's height, so placeholder rows still take up
        // space. The early return skips all the other bindings.
        if (bean?.status==-1){
            holder.RootView.visibility = View.INVISIBLE
            return
        }
        // This is needed because a recycled holder may have been a hidden placeholder row last
        // time.
        holder.RootView.visibility = View.VISIBLE
        holder.getTextView(R.id.tvLessonTitle)?.text = bean?.name
        holder.getView(R.id.view_divider).findViewById<View>(R.id.view_divider).visibility = View.GONE
        holder.getTextView(R.id.tvLessonStatus345).visibility = View.GONE
        holder.getView(R.id.ivTeaIcon).visibility = View.GONE
        holder.getView(R.id.tvTeaName).visibility = View.GONE
        holder.getTextView(R.id.tvLessonState1).visibility = View.GONE
        // The position is stored in the tag so the click handler can tell which row the button
        // belongs to.
        holder.getTextView(R.id.tvLessonState1).tag = position
        holder.getTextView(R.id.tvLessonState1).setOnClickListener(this)
        holder.getTextView(R.id.tvLessonState2).visibility = View.GONE
        holder.getTextView(R.id.tvLessonState2).tag = position
        holder.getTextView(R.id.tvLessonState2).setOnClickListener(this)
        // When teacher is null, the icon and name stay hidden from the reset above.
        bean?.teacher?.apply {//老师信息
            holder.getView(R.id.ivTeaIcon).visibility = View.VISIBLE
            holder.getView(R.id.tvTeaName).visibility = View.VISIBLE
            GlideUtils.loadImageFitCenter(mContext, this.avatar, holder.getImageView(R.id.ivTeaIcon))
            holder.getTextView(R.id.tvTeaName).text = this.name
        }
        // This is the default caption. Status 1 overwrites it with a booking caption instead of a
        // time.
        holder.getTextView(R.id.tvLessonTime)?.text = bean?.start_lesson_time

        when(bean?.status){
            1->{//未预约
                // When state is 3 an unbooked lesson reads as expired; for any other state it
                // reads as waiting to be booked.
                holder.getTextView(R.id.tvLessonTime)?.text =if(state==3) mContext.getString(R.string.appoint_expired) else mContext.getString(R.string.appoint_to_be_booked)
                holder.getTextView(R.id.tvLessonState1)?.visibility = if(state==1)View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvLessonState1).text = mContext.getString(R.string.appoint_course)
            }
            2->{//已预约
                holder.getTextView(R.id.tvLessonState2)?.visibility =if(state==1)View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvLessonState2)?.text = mContext.getString(R.string.mk_cancle)
                // bean cannot be null here because its status matched 2. A non-zero is_cancel gets
                // the darker colour, which matches the case where the pager's click handler
                // actually forwards a cancel.
                holder.getTextView(R.id.tvLessonState2)?.setTextColor(mContext.getColor(if(bean!!.is_cancel!=0) R.color.color_black_65 else R.color.color_black_25))
            }
            3->{//上课中
                holder.getView(R.id.view_divider).findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).text = mContext.getString(R.string.course_doing)
                holder.getTextView(R.id.tvLessonStatus345).setTextColor(mContext.getColor(R.color.mk_color_primary))
            }
            4->{//已完课
                holder.getView(R.id.view_divider).findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).text = mContext.getString(R.string.mk_course_finished)
                holder.getTextView(R.id.tvLessonStatus345).setTextColor(mContext.getColor(R.color.color_black_65))
                // Unlike the book and cancel buttons, the replay button for a finished lesson is
                // shown whatever the state value is.
                holder.getTextView(R.id.tvLessonState1)?.visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonState1).text = mContext.getString(R.string.mk_reply)
            }
            5->{//错过课程
                holder.getView(R.id.view_divider).findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).visibility = View.VISIBLE
                holder.getTextView(R.id.tvLessonStatus345).text = mContext.getString(R.string.appoint_miss_a_class)
                holder.getTextView(R.id.tvLessonStatus345).setTextColor(mContext.getColor(R.color.color_black_65))
            }
            else->{
                holder.getView(R.id.view_divider).findViewById<View>(R.id.view_divider).visibility = View.GONE
                holder.getTextView(R.id.tvLessonStatus345).visibility = View.GONE
            }
        }
    }
}
