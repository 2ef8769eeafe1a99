/*
 * Shows notice records in a RecyclerView as three kinds of row: ordinary notices, leave notices,
 * and a "no more data" footer. getItemViewType picks the kind from each record, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the same
 * record. Read rows use a lighter text color, and tapping a notice passes its id and position to
 * NoticeView.readNotice. Creation times are in seconds; showNoticeTime turns them into display
 * text using the elapsed parts from timePartsCollection. setDatas only swaps the list, so the
 * caller must trigger the refresh.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.common.findViewOfItem
import com.velmeren.networkshcool.baselibrary.entity.NoticeDataBean
import com.velmeren.networkshcool.baselibrary.utils.DateUtil
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.views.NoticeView

class NoticeAdapter(var mContext: Context, private val noticeView: NoticeView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setDatas is called.
     */
    private var dataBeans: List<NoticeDataBean> = mutableListOf()
    /**
     * The three row kinds are 0, 1 and 2: common, footer and leave.
     */
    private var TYPE_ITEM_COMMON: Int = 0
    private val TYPE_ITEM_NO_MORE_DATE = TYPE_ITEM_COMMON + 1
    private val TYPE_ITEM_VACATE = TYPE_ITEM_COMMON + 2


    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM_COMMON -> {
                // Inflating against the parent with attachToRoot false gives the row the parent's
                // layout params and leaves attaching it to the RecyclerView.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_common, parent, false)
                NoticeCommonHolder(view)
            }
            TYPE_ITEM_VACATE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_vacate, parent, false)
                NoticeVacateHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false)
                NoMoreViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val dataBean = dataBeans[position]
        return when {
            // The footer check comes first, so a record with id -1 becomes a footer even if its
            // type is 9.
            dataBean.id == -1 -> {
                TYPE_ITEM_NO_MORE_DATE
            }
            dataBean.type == 9 -> {
                TYPE_ITEM_VACATE
            }
            else -> {
                TYPE_ITEM_COMMON
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataBean = dataBeans[position]
        // The type is recomputed from the same record, so each cast below matches the holder built
        // in onCreateViewHolder.
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_ITEM_COMMON) {
            holder as NoticeCommonHolder
            // Any type other than 1, 2, 3 or 7 falls back to the homework icon.
            val icResId = when (dataBean.type) {
                1 -> R.drawable.mk_ic_course//课程
                2 -> R.drawable.mk_ic_homework//作业
                3 -> R.drawable.mk_ic_notice//通知公告
                7 -> R.drawable.mk_icon_late//迟到
                else -> R.drawable.mk_ic_homework
            }
            //图标
            holder.ivNoticeType.setImageDrawable(ContextCompat.getDrawable(mContext, icResId))

            // Only is_read == 0 counts as unread and gets the darker color; every other value gets
            // the lighter one.
            var color = if (dataBean.is_read == 0) R.color.color_black_88 else R.color.color_black_45
            with(holder.tvNoticeTitle){
                text = dataBean.title
                setTextColor(mContext.getColor(color))
            }

            with(holder.tvNoticeContent){
                text = dataBean.content
                setTextColor(mContext.getColor(color))
            }

            holder.tvNoticeTime.text = showNoticeTime(dataBean.create_time)
            // The position is captured when the row is bound, not when it is tapped.
            holder.itemView.setOnClickListener {
                noticeView.readNotice(intArrayOf(dataBean.id), position)
            }
        }else if (itemViewType == TYPE_ITEM_VACATE){
            holder as NoticeVacateHolder
            holder.ivNoticeType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mk_ic_vacate))
            var color = if (dataBean.is_read == 0) R.color.color_black_88 else R.color.color_black_45
            with(holder.tvNoticeTitle){
                text = dataBean.title
                setTextColor(mContext.getColor(color))
            }
            with(holder.tvStuName){
                // A missing student or nickname is printed as the text "null" by the string
                // template.
                text = "${mContext.getString(R.string.mk_name)}: ${dataBean.extras?.student?.nickname}"
                setTextColor(mContext.getColor(color))
            }
            with(holder.tvCourseName){
                text = "${mContext.getString(R.string.mk_course)}: ${dataBean.extras?.course?.name}"
                setTextColor(mContext.getColor(color))
            }
            with(holder.tvVacateTime){
                // The leave start and end times must be present; a null extras, leave or time
                // makes the !! throw while binding.
                val start = "${MKDateUtils.stamp2Month(dataBean.extras?.leave?.start_time!!.toLong())}~"
                val end = MKDateUtils.stamp2Month(dataBean.extras?.leave?.end_time!!.toLong())
                text = "${mContext.getString(R.string.mk_time)}: ${start}${end}"
                setTextColor(mContext.getColor(color))
            }
            with(holder.tvLessonCount){
                // The lesson count is the size of the room list, or "null" if there is none.
                text = "${context.getString(R.string.mk_lesson)}: ${dataBean.extras?.room?.size}"
                setTextColor(mContext.getColor(color))
            }
            with(holder.tvVacateRemark){
                text = "${context.getString(R.string.mk_reason)}: ${dataBean.extras?.leave?.remark}"
                setTextColor(mContext.getColor(color))
            }
            holder.tvNoticeTime.text = showNoticeTime(dataBean.create_time)
            holder.itemView.setOnClickListener {
                noticeView.readNotice(intArrayOf(dataBean.id), position)
            }
        } else if (itemViewType == TYPE_ITEM_NO_MORE_DATE) {
            holder as NoMoreViewHolder
            // The footer always shows the same fixed text and has no click handling.
            holder.tvDes.text = mContext.getString(R.string.mk_show_recent_30_day)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    fun setDatas(dataBeans: List<NoticeDataBean>) {
        // The list is kept by reference and not copied, and no notify call is made here.
        this.dataBeans = dataBeans
    }


    class NoticeCommonHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once when the holder is built, so binding does no lookups.
         */
        var ivNoticeType: ImageView = findViewItem(R.id.iv_notice_type)
        var tvNoticeTitle: TextView = findViewItem(R.id.tv_notice_title)
        var tvNoticeContent: TextView = findViewItem(R.id.tv_notice_content)
        var tvNoticeTime: TextView = findViewItem(R.id.tv_notice_time)
        private fun <T : View> findViewItem(viewid: Int): T {
            return view.findViewOfItem(viewid)
        }
    }

    class NoticeVacateHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var ivNoticeType: ImageView = findViewItem(R.id.iv_notice_type)
        var tvNoticeTitle: TextView = findViewItem(R.id.tv_notice_title)
        var tvStuName: TextView = findViewItem(R.id.tv_stu_name)
        var tvCourseName: TextView = findViewItem(R.id.tv_course_name)
        var tvVacateTime: TextView = findViewItem(R.id.tv_vacate_time)
        var tvLessonCount: TextView = findViewItem(R.id.tv_lesson_count)
        var tvVacateRemark: TextView = findViewItem(R.id.tv_vacate_remark)
        var tvNoticeTime: TextView = findViewItem(R.id.tv_notice_time)
        private fun <T : View> findViewItem(viewid: Int): T {
            return view.findViewOfItem(viewid)
        }
    }

    /**
     * 时间显示转换规则
     */
    @SuppressLint("SimpleDateFormat")
    private fun showNoticeTime(createTime: Long): String {
        // In every branch the first test uses the elapsed-day count, not the calendar, and the
        // same-or-adjacent-day checks compare only day-of-month numbers.
        var finalTime = ""
        // 1.截取时间字符串
        val noticeDate = DateUtil.getDateToString(createTime * 1000, 4) // the notice time is in seconds
        val year = noticeDate.substring(0, 4)
        val month = noticeDate.substring(4, 6)
        val day = noticeDate.substring(6, 8)
        val hour = noticeDate.substring(8, 10)
        val minute = noticeDate.substring(10, 12)
        //当前时间
        val currentDay = DateUtil.getDateToString(System.currentTimeMillis(), 4).substring(6, 8)
        //计算时间差
        val timePartsCollection = this.timePartsCollection(createTime)
        // "day" counts full 24-hour periods, so 364 days and 23 hours still lands in the next
        // branch.
        if (timePartsCollection["day"]!! >= 365) {//时间在1年前
            // Chinese output passes the year first; other languages pass month, day, year into the
            // same format string.
            finalTime = if (MultiLanguageUtil.getInstance().isLanguageChinese(mContext)) {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule6, year, month, day)
            } else {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule6, month, day, year)
            }
        } else if (timePartsCollection["day"]!! in 2..364) {//时间在2天前
            finalTime = mContext.resources.getString(R.string.noticeinapp_createtime_rule5, month, day)
        } else if (timePartsCollection["day"]!! in 1..1) {//时间在1天前
            finalTime = if (currentDay.toLong() - day.toLong() == 2L) {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule5, month, day)//前日时间显示
            } else {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule4_1, hour, minute)
            }
        } else if (timePartsCollection["hour"]!! in 1..24) {//时间在1小时前
            finalTime =
                if (currentDay.toLong() - day.toLong() == 1L) {
                    mContext.resources.getString(R.string.noticeinapp_createtime_rule4_1, hour, minute)
                } else {
                    mContext.resources.getString(R.string.noticeinapp_createtime_rule3, hour, minute)
                }
        } else if (timePartsCollection["hour"]!! < 1) {//时间在1小时内
            finalTime = if (timePartsCollection["minute"]!! in 1..60) {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule2, timePartsCollection["minute"].toString())
            } else {
                mContext.resources.getString(R.string.noticeinapp_createtime_rule1)
            }
        }

        return finalTime
    }


    /**
     * Each unit is the remainder left after the larger ones. For example, 90,061 seconds ago gives
     * day 1, hour 1, minute 1, second 1. A future time gives zero or negative parts.
     * showNoticeTime reads only day, hour and minute.
     */
    var timePartsCollection:(Long) -> Map<String, Long> ={
        val different: Long = (System.currentTimeMillis() - it * 1000)
        val millisecondsPerSecond: Long = 1000
        val millisecondsPerMinute: Long = 60 * 1000
        val millisecondsPerHour: Long = 60 * 60 * 1000
        val millisecondsPerDay: Long = 24 * 60 * 60 * 1000

        val elapsedDays: Long = different / millisecondsPerDay
        val elapsedHours: Long = different % millisecondsPerDay / millisecondsPerHour
        val elapsedMinutes: Long = different % millisecondsPerDay % millisecondsPerHour / millisecondsPerMinute
        val elapsedSeconds: Long = different % millisecondsPerDay % millisecondsPerHour % millisecondsPerMinute / millisecondsPerSecond

        mutableMapOf("day" to elapsedDays, "hour" to elapsedHours, "minute" to elapsedMinutes, "second" to elapsedSeconds)
    }

    /**
     * Holds the single text view of the footer row.
     */
    class NoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDes: TextView = itemView.findViewById<TextView>(R.id.tv_des)
    }
}
