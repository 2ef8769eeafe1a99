/*
 * Draws one cell per day of a month, where position 0 is day 1. The weekday value of the month's
 * first day from DateUtil is offset by the position to pick the weekday label and to colour
 * weekends red. The current date greys out past days, and the selected and today flags choose the
 * day's text and background colors.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Color
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointCalendar
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.DateUtil
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AppointCalendarAdapter(
    context: Context,
    data: MutableList<AppointCalendar>,
    layoutId: Int
) : BaseRecyclerViewAdapter<AppointCalendar>(context, data as MutableList<AppointCalendar>, layoutId) {
    private val days = arrayOf("日", "一", "二", "三", "四", "五", "六")
    override fun onBindData(
        holder: RecyclerViewHolder?,
        bean: AppointCalendar?,
        position: Int
    ) {
        val currentYear = bean?.year
        val currentMonth = bean?.month
        //得到一个月第一天的星期
        val weekValueFromMillis = DateUtil.getWeekValueFromMillis(currentYear, currentMonth)
        // A day counts as past when the current year and month are each at least the bean's and
        // today is after position + 1. On the 15th, positions 0 to 13 turn grey, and grey wins
        // over selection.
        if (DateUtil.getYear() >= (currentYear?.toInt() ?: 0) && DateUtil.getMonth() >= currentMonth?.toInt()!! && DateUtil.getToDay() > position + 1) {
            holder?.getTextView(R.id.tvDay)?.textColor = mContext.getColor(R.color.color_black_45)
        } else {
            if (bean?.isSelect == true) {
                holder?.getTextView(R.id.tvDay)?.textColor = Color.WHITE
            } else {
                holder?.getTextView(R.id.tvDay)?.textColor = Color.BLACK
            }
        }
        // If the first day's value is 3, position 4 gives (3 + 4) % 7 = 0, the label at index 0;
        // indexes 0 and 6 are drawn red.
        holder?.getTextView(R.id.tvWeek)?.text = days[(weekValueFromMillis + position) % 7]
        if ((weekValueFromMillis + position) % 7 == 6 || (weekValueFromMillis + position) % 7 == 0
        ) {
            holder?.getTextView(R.id.tvWeek)?.textColor = mContext.getColor(R.color.color_red)
        } else {
            holder?.getTextView(R.id.tvWeek)?.textColor = mContext.getColor(R.color.color_black_45)
        }
        holder?.getTextView(R.id.tvDay)?.text = (position + 1).toString()
        // Selected cells get the primary color, and unselected ones get gray when today, else
        // color 0; a null bean fails the false check and also gets primary.
        holder?.getTextView(R.id.tvDay)?.backgroundColor =
            if (bean?.isSelect == false) if (bean?.isToday == true) mContext.getColor(R.color.mk_color_gray) else 0 else mContext.getColor(
                R.color.mk_color_primary
            )
    }
}
