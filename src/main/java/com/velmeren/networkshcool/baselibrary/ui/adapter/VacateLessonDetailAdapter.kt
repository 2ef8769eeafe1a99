/*
 * Each row shows the room name and the start time, as in the list for a new leave. A third line
 * appears only when new_starttime is not empty.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

/**
 * The lessons a sent leave request covers; a lesson the leave moved also shows its new start.
 */
class VacateLessonDetailAdapter(context: Context, data: MutableList<VacateLessonInfo>, layoutId: Int) :
    BaseRecyclerViewAdapter<VacateLessonInfo>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: VacateLessonInfo, position: Int) {
        holder.getTextView(R.id.tv_lesson_name).text = bean.roomname
        holder.getTextView(R.id.tv_lesson_time).text = MKDateUtils.stamp2DateS(bean.starttime.toLong())
        val moved = holder.getTextView(R.id.tv_lesson_new_time)
        // Visibility is set on every bind in both directions, since a recycled row may still carry
        // the line of a moved lesson. When the line is hidden, its old text is left as it is.
        moved.visibility = if (bean.new_starttime.isEmpty()) View.GONE else View.VISIBLE
        if (bean.new_starttime.isNotEmpty()) {
            moved.text = mContext.getString(R.string.mk_new_into_lesson) + " " + MKDateUtils.stamp2DateS(bean.new_starttime.toLong())
        }
    }
}
