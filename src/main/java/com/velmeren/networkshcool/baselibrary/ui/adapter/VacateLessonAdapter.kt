/*
 * Fills each lesson row from a VacateLessonInfo: the room name as the lesson name, and the start
 * time.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

/**
 * The lessons a leave request being written would cover: name and start time.
 */
class VacateLessonAdapter(context: Context, data: MutableList<VacateLessonInfo>, layoutId: Int) :
    BaseRecyclerViewAdapter<VacateLessonInfo>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: VacateLessonInfo, position: Int) {
        holder.getTextView(R.id.tv_lesson_name).text = bean.roomname
        // starttime is text, parsed to Long before stamp2DateS formats it, as in the other leave
        // adapters.
        holder.getTextView(R.id.tv_lesson_time).text = MKDateUtils.stamp2DateS(bean.starttime.toLong())
    }
}
