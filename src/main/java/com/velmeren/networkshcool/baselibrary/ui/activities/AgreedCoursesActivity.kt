/*
 * Runs a lesson-booking screen where the user picks a day from a one-month calendar strip, a
 * teacher and a free time, then confirms in a commit sheet. initData builds the calendar and asks
 * the presenter for the first page of teachers; onAppointTeaListSuccess selects the first teacher
 * and requests that teacher's free times, and onAppointTeaFreetTimeSuccess fills the time grid and
 * preselects its first slot. The two tabs reorder the sections and decide whether the teacher
 * query is filtered by the chosen date. When consumeType is 2, times appear in a denser grid where
 * a contiguous run of available slots is picked, and its merged start and end go into
 * currentTeaFreetTimeByFloat, which the commit then uses. currentYear, currentMonth, currentDay,
 * currentTea, page and isRequestAppoint are shared by all these callbacks.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.AppointCalendar
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.presenters.AgreedCoursePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointCalendarAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTeaAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeByFloatAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointCommitDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog
import com.velmeren.networkshcool.baselibrary.utils.DateUtil
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView

import java.util.Calendar

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_agreed_courses.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.csdn.roundview.RoundRelativeLayout

/**
 * @Description 弹窗约课
 */
class AgreedCoursesActivity : BaseMvpActivity<AgreedCoursePresenter>(), AgreedCoursesView,
    View.OnClickListener, TabLayout.OnTabSelectedListener, AppointCommitDialog.OnCommitClickListener,
    OnRefreshLoadMoreListener, AppointTeaListDialog.OnSelectTeaListener {
    /**
     * 课程id
     */
    private var appointId by Delegates.notNull<Int>()

    /**
     * 课程lessonId
     */
    private var appointLessonId by Delegates.notNull<Int>()

    /**
     * 日历数据
     */
    private var calendatArrayList: MutableList<AppointCalendar> = mutableListOf()

    /**
     * 老师列表
     */
    private var teaArrayList: MutableList<Teacher?> = mutableListOf()

    /**
     *老师空闲时间列表
     */
    private var timeArrayList: MutableList<AppointTeaFreetTime?> = mutableListOf()

    /**
     * 当前选择年月日
     */
    private var currentYear by Delegates.notNull<Int>()
    /**
     * Months run from 1 to 12, as the wrap-around in onClick shows.
     */
    private var currentMonth by Delegates.notNull<Int>()
    /**
     * Day of month from 1, so calendatArrayList[currentDay - 1] is always the selected calendar
     * entry.
     */
    private var currentDay by Delegates.notNull<Int>()

    /**
     * Holds the chosen slot object itself, so indexOf in the time adapter's click handler finds
     * its row; the initial empty object is in no list.
     */
    private var currentTeaFreetTime: AppointTeaFreetTime = AppointTeaFreetTime()
    /**
     * A userid of -1 marks "no teacher"; it is set when the first page of teachers comes back
     * empty, and the booking click then does nothing.
     */
    private var currentTea: Teacher = Teacher()
    /**
     * Read from the intent and only passed on to the commit sheet.
     */
    private var appointTitile by Delegates.notNull<String>()
    /**
     * Created on first use, which is the first teacher request in initData.
     */
    private val mPresenter: AgreedCoursePresenter by lazy {
        AgreedCoursePresenter(this, this)
    }
     /**
      * The value 2 switches the screen to range selection over rv_time_by_float.
      */
     private var consumeType by Delegates.notNull<Int>()
    /**
     * A separate object that no list holds; updateTimeRange writes the merged from/to of the
     * selected range into it, and onClickCommit reads it in range mode.
     */
    private var currentTeaFreetTimeByFloat:AppointTeaFreetTime=AppointTeaFreetTime()

    /**
     * The booking sheets (teacher list, commit) take this screen's choices and listener through
     * their constructors, which the system can't call when it re-creates the screen (a rotation, a
     * restored process), so the re-created screen starts from its intent without them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreed_courses
    }

    override fun initUiView() {
        // Tablets go full screen; on phones the tabs and background move down 30dp and the back
        // button 40dp.
        if (Tools.isPad(this)) {
            // 全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            val tlParams = tlAppoint.layoutParams as RelativeLayout.LayoutParams
            val ivParams = ivBack.layoutParams as RelativeLayout.LayoutParams
            val vBgParams = VBg.layoutParams as RelativeLayout.LayoutParams

            tlParams.topMargin = ScreenScale.getdptopx(30);
            vBgParams.topMargin = ScreenScale.getdptopx(30);

            ivParams.topMargin = ScreenScale.getdptopx(40);
        }
        tlAppoint.addTab(tlAppoint.newTab().setText(R.string.agreed_courses_tab1))
        tlAppoint.addTab(tlAppoint.newTab().setText(R.string.agreed_courses_tab2))
        ivLastMonth.setImageResource(R.drawable.icon_lastmonth_not)
        // Both strips scroll sideways; the grids use 6 or 2 columns for single slots and 16 or 8
        // for the range grid.
        rvCalendar.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTea.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTime.layoutManager = GridLayoutManager(this, if (Tools.isPad(this)) 6 else 2)
        // 16 and 8 match treeSize in adjustTimeArrayListAsync, so the rows it trims are whole
        // visible grid rows.
        rv_time_by_float.layoutManager=GridLayoutManager(this,if (Tools.isPad(this)) 16 else 8)
        // The adapter shares calendatArrayList, so calendatData refills it in place and only has
        // to notify.
        val calendarAdapter =
            AppointCalendarAdapter(
                this, calendatArrayList, R.layout.item_appoint_calendar
            )
        rvCalendar.adapter = calendarAdapter
        // Clicking the already selected day does nothing, and past days are refused by comparing
        // numbers in yyyymmdd form.
        calendarAdapter.setOnItemClickListener { itemAdapter, view, position ->//禁止点击当天之前的日期

            if (position == currentDay - 1) return@setOnItemClickListener
            // Builds the clicked day as a yyyymmdd number: month 3 and day 7 pad to 03 and 07, so
            // the joined digits compare in date order.
            val year = (calendatArrayList[position].year + calendatArrayList[position].month.padStart(2, '0') + (if (calendatArrayList[position].day.length < 2) "0${calendatArrayList[position].day}" else calendatArrayList[position].day)).toInt()
            // Today's date in the same zero-padded yyyymmdd form.
            val currentYearMonth = "${Calendar.getInstance().get(Calendar.YEAR)}${(Calendar.getInstance().get(Calendar.MONTH) + 1).toString().padStart(2, '0')}${Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')}"

            if (year < currentYearMonth.toInt()) return@setOnItemClickListener
            // Clears the old selection before moving currentDay, since the old index comes from
            // currentDay; the list index is day minus one.
            calendatArrayList[currentDay - 1].isSelect = false
            itemAdapter.notifyItemChanged(currentDay - 1)
            currentDay = position + 1
            itemAdapter.notifyItemChanged(position)
            calendatArrayList[position].isSelect = true
            // On the first tab a new date reloads the teacher list, which then loads free times;
            // on the second tab the teacher stays and only their times reload.
            if (tlAppoint.selectedTabPosition == 0) {
                mPresenter.getTeaList(appointId, page,
                    "${currentYear}-${currentMonth}-${currentDay}", "")
            } else {
                mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "${currentYear}-${currentMonth}-${currentDay}")
            }


        }

        // The teacher strip shares teaArrayList; a click moves the selection and loads that
        // teacher's times for the chosen date.
        val teaAdapter = AppointSelectTeaAdapter(this, teaArrayList, R.layout.item_appoint_selecttea)
        teaAdapter.setOnItemClickListener { itemAdapter, view, position ->
            if (position == teaArrayList.indexOf(currentTea)) return@setOnItemClickListener
            currentTea.isSelect = false
            itemAdapter.notifyItemChanged(teaArrayList.indexOf(currentTea))
            // The non-null assertion relies on the list holding no null teachers.
            currentTea = teaArrayList[position]!!
            currentTea.isSelect = true
            itemAdapter.notifyItemChanged(position)
            teaArrayList[position]?.let { mPresenter.getTeaFreetTimeList(appointId, it.userid, "${currentYear}-${currentMonth}-${currentDay}") }
        }

        rvTea.adapter = teaAdapter
        val timeAdapter =
            AppointSelectTimeAdapter(this, timeArrayList, R.layout.item_appoint_selecttime)
        // Single-slot selection: the previous slot is found by indexOf on currentTeaFreetTime,
        // unselected, and the clicked slot becomes current.
        timeAdapter.setOnItemClickListener { itemAdapter, view, position ->
            if (position == timeArrayList.indexOf(currentTeaFreetTime)) return@setOnItemClickListener
            //取消上一个的选择状态
            currentTeaFreetTime.isSelect = false
            itemAdapter.notifyItemChanged(timeArrayList.indexOf(currentTeaFreetTime))
            timeArrayList[position]?.isSelect = true
            currentTeaFreetTime = timeArrayList[position]!!
            itemAdapter.notifyItemChanged(position)


        }
        rvTime.adapter = timeAdapter
        // Load-more is turned on or off per page in onAppointTeaListSuccess.
        refreshLayout.setOnRefreshLoadMoreListener(this)
        //禁用刷新
        refreshLayout.setEnableRefresh(false)



        ivBack.setOnClickListener { finish() }
    }

    /**
     * Set in onClickCommit and cleared in onAppointSuccess, so a second confirm is ignored while a
     * booking request is pending.
     */
    private var isRequestAppoint = false
    /**
     * calendatData must run before the first teacher request, because it sets currentYear,
     * currentMonth and currentDay, and reading a notNull delegate before it is assigned throws.
     */
    override fun initData() {
        // Missing intent extras fall back to 1.
        appointId = intent.getIntExtra("KEY_PARAM1", 1)
        appointLessonId = intent.getIntExtra("KEY_PARAM3", 1)
        appointTitile=intent.getStringExtra("KEY_PARAM2").toString()
        calendatData(DateUtil.getYear(), DateUtil.getMonth())
        mPresenter.getTeaList(appointId, page,
            "${currentYear}-${currentMonth}-${currentDay}", "")
        consumeType=intent.getIntExtra("KEY_PARAM4", 1)
        // Range mode hides the single-slot grid and shows the range grid with its hint.
        if (consumeType==2) {
            rvTime.visibility = View.GONE
            rv_time_by_float.visibility=View.VISIBLE
            ll_hint.visibility=View.VISIBLE
            tv_select_time_hint.text=getString(R.string.TKHasSelectTimePeroid)
        }
    }



    override fun initListener() {
        tlAppoint.addOnTabSelectedListener(this)
        ivLastMonth.setOnClickListener(this)
        // The calendar opens on the current month, so going back is disabled at first (after the listener, which makes it clickable).
        ivLastMonth.isClickable = false
        ivNextMonth.setOnClickListener(this)
        tvSeeMoreTea.setOnClickListener(this)
        rtvAppointCourse.setOnClickListener(this)
    }
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            // Reads year and month from the first calendar entry, since every entry shares them;
            // month 1 minus one gives 0, which wraps to month 12 of the year before.
            R.id.ivLastMonth -> {//上一个月
                var year: Int? = calendatArrayList[0]?.year?.toInt()
                var month: Int? = calendatArrayList[0]?.month?.toInt()?.minus(1)
                if (month!! < 1) {
                    year = year?.minus(1)
                    month = 12
                }
                if (year != null) calendatData(year, month)
                // Going back stays enabled unless the current month is now shown, since earlier
                // months are not offered.
                ivLastMonth.isClickable = year != DateUtil.getYear() || month != DateUtil.getMonth()
                ivLastMonth.setImageResource(if (ivLastMonth.isClickable) R.drawable.icon_lastmonth else R.drawable.icon_lastmonth_not)
                // calendatData has just reset currentDay, so the first tab reloads teachers for
                // the new default day.
                if (tlAppoint.selectedTabPosition == 0) {
                    mPresenter.getTeaList(
                        appointId,
                        page,
                        "${currentYear}-${currentMonth}-${currentDay}",
                        ""
                    )
                }
            }
            // Month 12 plus one gives 13, which wraps to month 1 of the next year.
            R.id.ivNextMonth -> {//下一个月
                var year: Int? = calendatArrayList[0]?.year?.toInt()
                var month: Int? = calendatArrayList[0]?.month?.toInt()?.plus(1)
                if (month!! > 12) {
                    year = year?.plus(1)
                    month = 1
                }
                if (year != null) calendatData(year, month)
                // Only the current month and later ones are reachable, so after moving forward
                // there is always an earlier month to go back to.
                ivLastMonth.isClickable = true
                ivLastMonth.setImageResource(R.drawable.icon_lastmonth)
                if (tlAppoint.selectedTabPosition == 0) {
                    mPresenter.getTeaList(
                        appointId,
                        page,
                        "${currentYear}-${currentMonth}-${currentDay}",
                        ""
                    )
                }
            }
            // The sheet gets the non-null teachers, whether the date filter applies, the date and
            // this screen as listener; a pick comes back through onSelectTea.
            R.id.tvSeeMoreTea -> {//更多教师
                var dialog: AppointTeaListDialog = AppointTeaListDialog(
                    this,
                    appointId,
                    mPresenter,
                   teaArrayList.filterNotNull(),
                    tlAppoint.selectedTabPosition == 0,
                            "${currentYear}-${currentMonth}-${currentDay}",
                  this@AgreedCoursesActivity
                )
                dialog.showDialog(supportFragmentManager, null, "AppointTeaListDialog")
            }
            // Booking needs a teacher (userid not -1) and a slot whose from_time is not the empty
            // string; range mode sends the merged range, other modes the single slot, and the
            // confirm comes back through onClickCommit.
            R.id.rtvAppointCourse -> {//约课
                if(currentTea.userid!=-1&&currentTeaFreetTime.from_time?.length!=0){
                    if (consumeType==2){
                        var dialog: AppointCommitDialog =
                            AppointCommitDialog(this, appointId, appointLessonId,appointTitile,currentYear,
                                currentMonth,
                                currentDay,
                                currentTea,currentTeaFreetTimeByFloat, this@AgreedCoursesActivity
                            )
                        dialog.showDialog(supportFragmentManager, null, "AppointTeaListDialog")
                    }else{
                        var dialog: AppointCommitDialog =
                            AppointCommitDialog(this, appointId, appointLessonId,appointTitile,currentYear,
                                currentMonth,
                                currentDay,
                                currentTea,currentTeaFreetTime, this@AgreedCoursesActivity
                            )
                        dialog.showDialog(supportFragmentManager, null, "AppointTeaListDialog")
                    }

                }
            }
            else -> {

            }
        }
    }


    /**
     * Rebuilds the strip for one month and resets the selected day: today in the current month,
     * day 1 in any other. If today is the 15th, entry 14 is selected, currentDay becomes 15 and
     * the strip scrolls to index 14.
     */
    private fun calendatData(year: Int, month: Int) {
        calendatArrayList.clear()//清空
        tvTimeTitle.setText("${year}${getString(R.string.year)}${month}${getString(R.string.month)}")
        currentYear = year
        currentMonth = month
        // One entry per day, as many as DateUtil.getDays gives for that month.
        for (i in 0 until DateUtil.getDays(year, month)) {
            // 当月默认选中今天，其他月份默认选中第一天
            val isSelect =
                if (year == DateUtil.getYear() && month == DateUtil.getMonth()) i + 1 == DateUtil.getToDay() else i == 0
            if (isSelect) currentDay = i + 1
            val isToday =
                year == DateUtil.getYear() && month == DateUtil.getMonth() && i + 1 == DateUtil.getToDay()
            calendatArrayList.add(
                i,
                AppointCalendar(year.toString(), month.toString(), (i + 1).toString(), isSelect, isToday)
            )
        }
        rvCalendar.adapter?.notifyDataSetChanged()
        rvCalendar.scrollToPosition(currentDay - 1)

    }

    /**
     * 根据选中的选项卡调整各区域的上下排列顺序
     */
    private fun tabChange(position: Int) {
        val layoutParamsTea = rrlTea.layoutParams as RelativeLayout.LayoutParams
        val layoutParamsTime = rrlTime.layoutParams as RelativeLayout.LayoutParams
        val layoutParamsSelectTime = rrlSelectTime.layoutParams as RelativeLayout.LayoutParams
        // Tab 0 stacks rrlTime, rrlTea and rrlSelectTime under the tabs; tab 1 puts rrlTea first
        // and then rrlTime.
        layoutParamsTea.addRule(RelativeLayout.BELOW, if (position == 0) rrlTime.id else tlAppoint.id)
        layoutParamsTime.addRule(RelativeLayout.BELOW, if (position == 0) tlAppoint.id else rrlTea.id)
        layoutParamsSelectTime.addRule(RelativeLayout.BELOW, findViewById<RoundRelativeLayout>(if (position == 0) rrlTea.id else rrlTime.id).id)
        // The parameters are assigned back so the new rules take effect in layout.
        rrlTea.layoutParams = layoutParamsTea
        rrlTime.layoutParams = layoutParamsTime
        rrlSelectTime.layoutParams = layoutParamsSelectTime

    }

    /**
     * Tab 0 resets the calendar to the current month and asks for teachers on the default day; tab
     * 1 asks with an empty date, so the list is not filtered by day.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            tabChange(it.position)
            if (it.position == 0) {
                calendatData(DateUtil.getYear(), DateUtil.getMonth())
                page = 1
                mPresenter.getTeaList(appointId, page,
                    "${currentYear}-${currentMonth}-${currentDay}", "")
            } else {
                page = 1
                mPresenter.getTeaList(appointId, page, "", "")
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * 1-based page of the teacher list; reset to 1 by tab changes and refresh, raised by
     * load-more, and read by onAppointTeaListSuccess to replace or append.
     */
    var page = 1


    /**
     * Page 1 replaces the list and later pages append; either way the matching refresh or
     * load-more spinner is stopped.
     */
    override fun onAppointTeaListSuccess(it: AppointTeaEntity) {
        if (page == 1) {
            //刷新
            refreshLayout.finishRefresh()
            teaArrayList.clear()
        } else {
            refreshLayout.finishLoadMore()
        }
        // Fewer than 50 rows marks the last page: 49 rows turns load-more off, 50 keeps it on.
        if (it.data.size < 50) {
            //没有更多数据了
            refreshLayout.setEnableLoadMore(false)
        } else {
            refreshLayout.setEnableLoadMore(true)
        }
        teaArrayList.addAll(it.data)
        // A non-empty first page selects its first teacher and loads that teacher's times for the
        // chosen date.
        if (page == 1 && teaArrayList.size > 0) {
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
            if (tlAppoint.selectedTabPosition == 0) {
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]!!
                teaArrayList[0]?.let { mPresenter.getTeaFreetTimeList(appointId, it.userid, "${currentYear}-${currentMonth}-${currentDay}") }
            } else {
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]!!
                teaArrayList[0]?.let { mPresenter.getTeaFreetTimeList(appointId, it.userid, "${currentYear}-${currentMonth}-${currentDay}") }
            }
            tvNotTea.visibility = View.GONE
            tvSeeMoreTea.visibility = View.VISIBLE
        } else if (page == 1) {
            currentTea.userid = -1
            tvNotTea.visibility = View.VISIBLE
            tvNotTimeSlot.visibility = View.VISIBLE
            tvSeeMoreTea.visibility = View.INVISIBLE
            timeArrayList.clear()
            rvTime.adapter?.notifyDataSetChanged()
            if (consumeType==2){
                adjustTimeArrayListAsyncByFloat()
            }
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
        rvTea.adapter?.notifyDataSetChanged()
    }

    override fun onAppointTeaDetailSuccess(it: AppointTeaDetail, type: Int) {
    }

    /**
     * Replaces the slots, then preselects the first one; an empty result blanks from_time so the
     * booking check in onClick fails.
     */
    override fun onAppointTeaFreetTimeSuccess(it: MutableList<AppointTeaFreetTime>) {
        timeArrayList.clear()
        timeArrayList.addAll(it)
        // Range mode rebuilds its grid in the background from a copy of the new list.
        if (consumeType==2){
            adjustTimeArrayListAsyncByFloat()
        }

        if (it.isNotEmpty()) {
            currentTeaFreetTime = it[0]
            it[0].isSelect = true
            tvNotTimeSlot.visibility = View.GONE
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
        } else {
            currentTeaFreetTime.isSelect = false
            currentTeaFreetTime.from_time = ""
            currentTeaFreetTime.to_time = ""
            tvNotTimeSlot.visibility = View.VISIBLE
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
        rvTime.adapter?.notifyDataSetChanged()
        rv_time_by_float.adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the pending-request guard; success shows a toast and closes the screen, while failure
     * shows the server message, if any, and stays open.
     */
    override fun onAppointSuccess(it: Boolean, msg: String) {
        hideLoading()
        isRequestAppoint = false
        if (it) {
            ToastUtils.showShortTop((resources.getString(R.string.appoint_success)))
            finish()
        } else {
            if (msg.isNotEmpty()) {
                ToastUtils.showShortTop(msg)
            }
        }
    }


    /**
     * In the background, copies timeArrayList and drops whole rows of treeSize items from either
     * end while every item in that row has status 0, then clears every item's selection and hands
     * the list to callback on the main thread.
     */
    fun adjustTimeArrayListAsync(callback: (List<AppointTeaFreetTime?>) -> Unit) {
        GlobalScope.launch(Dispatchers.Default) {
            // toMutableList copies the list but not its items, so clearing isSelect below also
            // changes the objects in timeArrayList.
            var adjustedList = timeArrayList.toMutableList()
            val treeSize =if (Tools.isPad(this@AgreedCoursesActivity)) 16 else 8 // 一行占的项数
            if (timeArrayList.isNotEmpty()) {
                // 去掉首尾整行都不可选（status 为 0）的项
                while (adjustedList.isNotEmpty() && (adjustedList.size >= treeSize && adjustedList.take(treeSize).all { it?.status == 0 } ||
                    adjustedList.takeLast(treeSize).all { it?.status == 0 })
                ) {
                    // Example with treeSize 8 and 24 items: if the first 8 all have status 0 they
                    // are dropped, leaving 16; a list shorter than one row that is fully
                    // unavailable is emptied by dropLast.
                    if (adjustedList.take(treeSize).all { it?.status == 0 }) {
                        adjustedList = adjustedList.drop(treeSize).toMutableList()
                    }
                    if (adjustedList.takeLast(treeSize).all { it?.status == 0 }) {
                        adjustedList = adjustedList.dropLast(treeSize).toMutableList()
                    }
                }
            } else {
                adjustedList.clear()
            }

            // 将所有数据的 isSelect 置为 false
            adjustedList.forEach {
                if (it != null) {
                    it.isSelect = false
                }
            }

            // 在主线程中更新 RecyclerView
            withContext(Dispatchers.Main) {
                callback.invoke(adjustedList)
            }
        }
    }
    /**
     * Puts a new adapter with the trimmed list on rv_time_by_float; lastSelectedPosition and
     * selectedCount live in this closure, so each rebuild starts with nothing selected. Clicks
     * ignore unavailable slots, clear a single selection when it is clicked again, start over once
     * a range exists, and otherwise select from the previous click to this one.
     */
    fun adjustTimeArrayListAsyncByFloat(){
        adjustTimeArrayListAsync { adjustedList ->
            val timeAdapterByFloat=AppointSelectTimeByFloatAdapter(this, adjustedList, R.layout.item_appoint_selecttime_by_float)
            rv_time_by_float.adapter=timeAdapterByFloat
            // 在主线程更新 UI，添加 Item 点击事件处理
            var lastSelectedPosition: Int? = null
            var selectedCount = 0
            // Starts with no selection, so the booking button is disabled until a slot is picked.
            resetAllItemsSelection(adjustedList)
            selectedCount=adjustedList.count { it?.isSelect == true }
            updateSubmitButtonState(selectedCount)
            //支持连选操作功能
            timeAdapterByFloat.setOnItemClickListener { adapter, view, position ->
                if (adjustedList.get(position)?.status==0){
                    return@setOnItemClickListener
                }
                // 如果选中数量为 1 并且又一次点击的还是这一点，就取消这一项选中
                if (selectedCount == 1 && adjustedList[position]?.isSelect == true) {

                    resetAllItemsSelection(adjustedList)
                    lastSelectedPosition = null
                    selectedCount = 0
                    timeAdapterByFloat.notifyDataSetChanged()
                    updateSubmitButtonState(selectedCount)
                    return@setOnItemClickListener
                }

                // 如果已经选择了超过一项，则重新选择
                if (selectedCount > 1) {
                    resetAllItemsSelection(adjustedList)
                    lastSelectedPosition = null
                    selectedCount = 0
                }

                // 如果当前点击的不是上一次选择的位置，则选中两者之间连续区间内的所有项
                if (lastSelectedPosition == null || lastSelectedPosition != position) {
                    // Example: clicking 3 selects only 3 (start and end both 3); clicking 6 next
                    // selects 3 to 6 and the count becomes 4; clicking 9 then starts over with
                    // only 9 selected.
                    val start = minOf(lastSelectedPosition ?: position, position)
                    val end = maxOf(lastSelectedPosition ?: position, position)
                    // 如果选择区间包含了状态为0的位置，会出现异常不能包含这种情况,这种情况不允许,并且将所有的item选中状态设置为false
                    if (isInvalidRange(adjustedList, start, end)) {
                        resetAllItemsSelection(adjustedList)
                        lastSelectedPosition = null
                        selectedCount = 0
                        timeAdapterByFloat.notifyDataSetChanged()
                        showToastAndUpdateSubmitButton(getString(R.string.TKSelectTimeAllowRect), selectedCount)
                        return@setOnItemClickListener
                    }

                    selectTimeRange(adjustedList, start, end)
                    selectedCount = end - start + 1

                }

                // 更新 UI 并将 lastSelectedPosition 设置为当前位置
                timeAdapterByFloat.notifyDataSetChanged()
                lastSelectedPosition = position
                updateSubmitButtonState(selectedCount)
                // 将 fromTime 和 toTime 设置为选中项中最小的 fromTime 和最大的 toTime
                updateTimeRange(adjustedList)
            }
        }
    }

    /**
     * Disabling clicks here also keeps onClick from opening the commit sheet.
     */
    private fun updateSubmitButtonState(selectedCount: Int) {
        if (selectedCount > 0) {
            rtvAppointCourse.isClickable = true
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
        } else {
            rtvAppointCourse.isClickable = false
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
    }

    private fun showToastAndUpdateSubmitButton(message: String, selectedCount: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        updateSubmitButtonState(selectedCount)
    }

    /**
     * Takes the smallest from_time and largest to_time of the selected items as the merged range
     * and shows it; strings are compared as text, which follows clock order only when all share
     * one fixed-width format.
     */
    private fun updateTimeRange(adjustedList: List<AppointTeaFreetTime?>) {
        //获取所有选中isSelect的项目，然后获取它们的fromTime和toTime
        val selectItems = adjustedList.filter { it?.isSelect == true }
        val fromTimes = selectItems.mapNotNull { it?.from_time }
        val toTimes = selectItems.mapNotNull { it?.to_time }

        if (fromTimes.isNotEmpty() && toTimes.isNotEmpty()) {
            val minFromTime = fromTimes.minOrNull()
            currentTeaFreetTimeByFloat.from_time= minFromTime!!
            val maxToTime = toTimes.maxOrNull()
            currentTeaFreetTimeByFloat.to_time= maxToTime!!
            tv_select_time.setText("${currentTeaFreetTimeByFloat.from_time}-${currentTeaFreetTimeByFloat.to_time}")

        }
    }



    /**
     * Also clears the shown range text.
     */
    private fun resetAllItemsSelection(adjustedList: List<AppointTeaFreetTime?>) {
        adjustedList.forEach { it?.isSelect = false }
        tv_select_time.setText("")
    }

    /**
     * True when any slot from start to end inclusive has status 0.
     */
    private fun isInvalidRange(adjustedList: List<AppointTeaFreetTime?>, start: Int, end: Int): Boolean {
        return (start..end).any { adjustedList[it]?.status == 0 }
    }

    private fun selectTimeRange(adjustedList: List<AppointTeaFreetTime?>, start: Int, end: Int) {
        for (i in start..end) {
            adjustedList[i]?.isSelect = true
        }
    }

    //确认约课
    override fun onClickCommit(
        appointId: Int,
        appointLessonId: Int,
        currentYear: Int,
        currentMonth: Int,
        currentDay: Int,
        currentTea: Teacher,
        currentTeaFreetTime: AppointTeaFreetTime
    ) {
        // Range mode sends the merged from/to from currentTeaFreetTimeByFloat instead of the slot
        // passed in; in both modes the guard lets only one request run until onAppointSuccess
        // clears it.
        if (consumeType==2){
            if (isRequestAppoint) return
            isRequestAppoint = true
            showLoading()
            mPresenter.onCommitAppoint(appointId, appointLessonId,currentTea.userid,"${currentYear}-${currentMonth}-${currentDay}",currentTeaFreetTimeByFloat.from_time,currentTeaFreetTimeByFloat.to_time)
        }else{
            if (isRequestAppoint) return
            isRequestAppoint = true
            showLoading()
            mPresenter.onCommitAppoint(appointId, appointLessonId,currentTea.userid,"${currentYear}-${currentMonth}-${currentDay}",currentTeaFreetTime.from_time,currentTeaFreetTime.to_time)
        }

    }

    /**
     * Pull-to-refresh is disabled in initUiView; when this does run, it uses the same date rule as
     * the tabs.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mPresenter.getTeaList(appointId, page, if (tlAppoint.selectedTabPosition == 0) "${currentYear}-${currentMonth}-${currentDay}" else "", "")
    }

    /**
     * The page is raised before the request, so onAppointTeaListSuccess sees a page above 1 and
     * appends.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        mPresenter.getTeaList(appointId, page, if (tlAppoint.selectedTabPosition == 0) "${currentYear}-${currentMonth}-${currentDay}" else "", "")
    }

    /**
     * Removes any existing entry with the same userid and puts the chosen teacher first, selected,
     * then loads their times for the chosen date.
     */
    override fun onSelectTea(teas: Teacher) {
        for (tea in teaArrayList) {
            if (tea?.userid == teas.userid) {
                teaArrayList.remove(tea)
                // Leaving the loop right after the removal avoids changing the list while it is
                // still being iterated.
                break
            }
        }
        currentTea.isSelect = false
        teaArrayList.add(0, teas)
        currentTea = teas
        teas.isSelect = true
        rvTea.adapter?.notifyDataSetChanged()
        rvTea.scrollToPosition(0)
        mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "${currentYear}-${currentMonth}-${currentDay}")
    }


}
