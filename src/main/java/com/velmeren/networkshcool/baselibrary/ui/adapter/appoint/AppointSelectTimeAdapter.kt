/*
 * Binds time slot cells: placeholder entries hide the cell, selected slots get primary text with a
 * tinted background and stroke, and other slots get grey text on white with a grey stroke.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import net.csdn.roundview.RoundTextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AppointSelectTimeAdapter(
    context: Context,
    data: MutableList<AppointTeaFreetTime?>,
    layoutId: Int
) :
    BaseRecyclerViewAdapter<AppointTeaFreetTime>(context, data as MutableList<AppointTeaFreetTime>, layoutId) {
    override fun onBindData(
        holder: RecyclerViewHolder?,
        bean: AppointTeaFreetTime?,
        position: Int
    ) {
        if (bean?.isEmpty == true) {
            // INVISIBLE, not GONE, keeps the placeholder's space, so the other slots keep their
            // positions.
            holder?.RootView?.visibility = View.INVISIBLE
            return
        }else{
            // Needed because a recycled cell may have been hidden by a placeholder.
            holder?.RootView?.visibility = View.VISIBLE
        }
        if (bean != null) {
            holder?.getTextView(R.id.rtvTimeSlot)?.textColor =
                mContext.getColor(if (bean.isSelect) R.color.mk_color_primary else R.color.color_black_45)
            // The cast below throws if rtvTimeSlot is not a RoundTextView or getTextView returns
            // null.
            holder?.getTextView(R.id.rtvTimeSlot)?.backgroundColor =
                mContext.getColor(if (bean.isSelect) R.color.mk_color_primary_10 else R.color.white)
            (holder?.getTextView(R.id.rtvTimeSlot) as RoundTextView).setStrokeColor(
                mContext.getColor(
                    if (bean.isSelect) R.color.mk_color_primary_40 else R.color.color_668F92A1
                )
            )
        }
        // A null bean reaches here and prints null~null, since string templates render null as
        // text.
        holder?.getTextView(R.id.rtvTimeSlot)?.text =
            "${bean?.from_time}~${bean?.to_time}"
    }
}
