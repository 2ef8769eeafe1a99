/*
 * Fills each leave row from a VacateInfoEntity through the base adapter's onBindData: the course
 * name, the start and end times, and the remark.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

/**
 * 请假列表: course, the leave's time range (unix seconds as text) and its reason.
 */
class VacateAdapter(context: Context, data: MutableList<VacateInfoEntity>, layoutId: Int) :
    BaseRecyclerViewAdapter<VacateInfoEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: VacateInfoEntity, position: Int) {
        holder.getTextView(R.id.tv_vacate_course).text = bean.courseInfo.name
        // Both times are text seconds, parsed to Long and formatted by stamp2DateS, then joined as
        // "start - end".
        holder.getTextView(R.id.tv_vacate_time).text =
            MKDateUtils.stamp2DateS(bean.start_time.toLong()) + " - " + MKDateUtils.stamp2DateS(bean.end_time.toLong())
        holder.getTextView(R.id.tv_vacate_remark).text = bean.remark
    }
}
