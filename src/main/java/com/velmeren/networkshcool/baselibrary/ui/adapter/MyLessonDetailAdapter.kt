/*
 * Binds one row per class session. The room and start time are shown as given, the booked and
 * attended durations get a localized minute suffix, and the lesson adjustment is given an explicit
 * sign.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailItemEntity

/**
 * 我的课包详情
 */
class MyLessonDetailAdapter(
    context: Context,
    data: MutableList<MyLessonDetailItemEntity>,
    layoutId: Int
) : BaseRecyclerViewAdapter<MyLessonDetailItemEntity>(context, data, layoutId) {

    override fun onBindData(
        holder: RecyclerViewHolder,
        bean: MyLessonDetailItemEntity,
        position: Int
    ) {
        holder.getTextView(R.id.tv_lesson_name_value).text = bean.room_name
        holder.getTextView(R.id.tv_start_time_value).text = bean.start_lesson_time
        // The unit is appended with no space in between, so times 45 shows as "45" followed by the
        // mk_minute text.
        holder.getTextView(R.id.tv_apponit_time_value).text =
            bean.times.toString() + mContext.getString(R.string.mk_minute)
        holder.getTextView(R.id.tv_join_time_value).text =
            bean.actual_duration.toString() + mContext.getString(R.string.mk_minute)
        holder.getTextView(R.id.tv_spent_time_value).text = bean.consume_lessons
        // Only positive adjustments get an added "+": 3 shows "+3", while -2 and 0 keep their own
        // toString form, "-2" and "0".
        holder.getTextView(R.id.tv_adjust_time_value).text =
            if (bean.change_lessons > 0) {
                "+" + bean.change_lessons
            } else {
                bean.change_lessons.toString()
            }
    }

}
