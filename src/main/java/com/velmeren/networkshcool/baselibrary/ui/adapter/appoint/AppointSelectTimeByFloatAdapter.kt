/*
 * Colours each time-slot cell: a selected slot gets a highlight background, an unselected slot
 * gets one of two tints depending on whether its status is 1, and only status-1 slots show their
 * from_time text.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter

/**
 * 预约选择时间段,按照浮动时间显示适配器
 */
class AppointSelectTimeByFloatAdapter(context: Context, data: List<AppointTeaFreetTime?>, layoutId: Int) : BaseRecyclerViewAdapter<AppointTeaFreetTime>(context, data as List<AppointTeaFreetTime>, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder?, bean: AppointTeaFreetTime?, position: Int) {
        // A null bean leaves the cell exactly as it was last bound, so a recycled cell would keep
        // its old colour and text.
        bean?.apply {
            if (this.isSelect) {// 是否选中
                holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.setBackgroundColor(Color.parseColor("#FADFCC"))
            } else {
                holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.setBackgroundColor(Color.parseColor(if (this?.status== 1) "#1A0F77F0" else "#05000000"))// 是否可选
                            }
            // The text is cleared for any status other than 1, so a recycled cell never shows a
            // time from an earlier slot.
            if (this.status== 1) holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.text = this.from_time else holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.text = ""
        }
    }
}
