/*
 * Lets a user file a leave request in one of two modes, chosen by the isFromLessonDetail extra. In
 * the default mode the user picks a course from a dialog filled by the presenter's course list,
 * then a start and end time through chained date and time pickers. Once a course and a valid range
 * exist, the lessons in that range are fetched and listed, and the commit button sends course,
 * times and reason. In lesson-detail mode the fields are filled read-only from intent extras, and
 * a second button sends a per-lesson request. Both modes share isEditable, which is set from the
 * monthly leave allowance and gates input and submission.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateLessonAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.VacateView
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize
import net.csdn.roundview.RoundTextView
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as the VacateView for its presenter, so course lists, lesson lists and request results all
 * arrive through the override callbacks below. It is also the single click listener for every
 * selector and for the default commit button.
 */
class VacateSendActivity :
    BaseMvpActivity<VacatePresenter>(),
    VacateView,
    View.OnClickListener {

    /**
     * Null until the user picks a course in the dialog; checkSubmitState and the lesson query both
     * require it to be set.
     */
    private var currentCourse: VacateCourseEntity? = null
    private lateinit var courseList: MutableList<VacateCourseEntity>
    private lateinit var lessonList: MutableList<VacateLessonInfo>
    private lateinit var adapter: VacateLessonAdapter
    /**
     * Created on first use with this activity as both context and view, so the presenter's results
     * come back to the callbacks in this class.
     */
    private val mPresenter by lazy { VacatePresenter(this, this) }
    private lateinit var selectCourseDialog: SelectCommonDialog
    /**
     * Both times are epoch seconds, since they are compared with System.currentTimeMillis() /
     * 1000; 0 means not chosen yet.
     */
    private var startTime = 0L
    private var endTime = 0L

    /**是否可编辑*/
    private var isEditable=true

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun getLayoutId(): Int = R.layout.activity_vacate_send

    override fun initUiView() {

        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vacate_course_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_vacate_course_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vacate_start_time_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_vacate_start_time_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vacate_end_time_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_vacate_end_time_select).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.rtv_vacate_commit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title_content).setText(getString(R.string.mk_send_vacate))

        // Starts disabled and dimmed; only checkSubmitState turns it on, once a course and a valid
        // time range exist.
        findViewById<RoundTextView>(R.id.rtv_vacate_commit).isEnabled = false
        findViewById<RoundTextView>(R.id.rtv_vacate_commit).setBackgroundColor(
            getColor(
                R.color.mk_color_primary_45
            )
        )

        // Gets the dimmed colour here too; its real colour and enabled state are set in
        // updateUIForVacateEditMode, which runs only in lesson-detail mode.
        findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).setBackgroundColor(
            getColor(
                R.color.mk_color_primary_45
            )
        )
// 检查是否需要以编辑请假状态显示
        if (intent?.getBooleanExtra("isFromLessonDetail", false) ?: false)
           // Runs after the click listeners above are attached, so its setOnClickListener(null)
           // calls can remove them and make the fields read-only.
           updateUIForVacateEditMode() // 更新 UI 为编辑状态
    }

    override fun initData() {

        courseList = ArrayList()
        // The result arrives asynchronously in onGetCourseList, which appends to courseList, so
        // the list must be assigned first.
        mPresenter.getCourseList()

        lessonList = ArrayList()
        adapter = VacateLessonAdapter(this, lessonList, R.layout.item_vacate_lesson)
        findViewById<RecyclerView>(R.id.rv_vacate_lesson).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_vacate_lesson).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_vacate_lesson).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds an 8dp gap below every lesson row, including the last one.
                outRect.bottom = ScreenUtil.dp2px(this@VacateSendActivity,8f)
            }
        })


    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_title_back -> {
                finish()
            }

            R.id.tv_vacate_course_select, R.id.iv_vacate_course_select -> {
                showCourseDialog()
            }

            R.id.tv_vacate_start_time_select, R.id.iv_vacate_start_time_select -> {
                showTimePicker(findViewById<TextView>(R.id.tv_vacate_start_time_select))
            }

            R.id.tv_vacate_end_time_select, R.id.iv_vacate_end_time_select -> {
                showTimePicker(findViewById<TextView>(R.id.tv_vacate_end_time_select))
            }

            R.id.rtv_vacate_commit -> {

                // In the non-editable states (appointment course, unsupported type or allowance
                // used up) a tap does nothing and shows no message.
                if (!isEditable){
                    return
                }

                // lessonList is only filled by a lesson query, so a request needs a course and a
                // time range that actually contain lessons.
                if (lessonList.isEmpty()) {
                    ToastUtils.showShortToastFromRes(R.string.mk_vacate_lesson_empty)
                    return
                }
                val reason = findViewById<EditTextCustomize>(R.id.et_vacate_reason).text.toString()
                // Times are sent as epoch-second strings; an empty reason is sent as an empty
                // remark.
                val map = mapOf<String, String>(
                    "course_id" to "${currentCourse?.id}",
                    "start_time" to "$startTime",
                    "end_time" to "$endTime",
                    "remark" to if (reason.isEmpty()) "" else reason,
                )
                mPresenter.vacate(map)
            }
        }
    }

    private fun showCourseDialog() {
        selectCourseDialog = SelectCommonDialog(this)
        selectCourseDialog.showTitle2(getString(R.string.mk_vacate_course))
        selectCourseDialog.setItemContentList5(courseList, currentCourse)
        // The callback acts only when the picked course's id differs from the current one; picking
        // the same course again keeps the loaded lessons.
        selectCourseDialog.setSelectVacateCourseItemClickListener { data, itemIndex ->
            if (currentCourse?.id != data.id) {
                // 选择了不同的课程则清空之前查询到的课节，否则不做处理
                lessonList.clear()
                // The cleared list no longer matches the visible card, so the card is hidden until
                // a new lesson query returns.
                findViewById<ConstraintLayout>(R.id.cl_vacate_course_lesson).visibility = View.GONE
                this.currentCourse = data
                // This must run before checkSubmitState, because it recomputes isEditable and
                // checkSubmitState reads it.
                setVacateInfo(currentCourse!!)

                checkSubmitState(startTime, endTime)

                // Only type 0 courses query lessons here, because setVacateInfo marks every other
                // type as not editable.
                if (data.type == 0 && startTime > 0 && endTime > 0) {
                    // 已经选了开始结束时间，则直接触发查询课节列表事件
                    // 如果开始时间早于当前时间,则提示开始时间必须大于当前时间,否则请假失败
                    if (startTime <= (System.currentTimeMillis() / 1000)) {
                        ToastUtils.showShortToastFromRes(R.string.mk_start_big_cur_time)
                        // Leaves the callback without querying; the new course and the old times
                        // stay selected, so the user must pick a new start time.
                        return@setSelectVacateCourseItemClickListener
                    }
                    mPresenter.getLessonList(
                        currentCourse!!.id.toString(), mapOf(
                            Pair("start_time", startTime.toString()),
                            Pair("end_time", endTime.toString())
                        )
                    )
                }
            }
        }
        selectCourseDialog.show()
    }

    override fun onGetCourseList(list: List<VacateCourseEntity>) {

        if (list.isNotEmpty()) {
            // Appends to the list the dialog reads; an empty result leaves the list as it is.
            courseList.addAll(list)
        }
    }

    private fun setVacateInfo(
        data: VacateCourseEntity
    ) {
        findViewById<TextView>(R.id.tv_vacate_course_select).text = data.name

        // isEditable is set in each branch. Appointment courses (is_appoint == 1) are blocked,
        // type 0 courses are limited by the allowance, and any other type is not supported.
        val spannableStringBuilder = if (data.is_appoint==1) {
            //如果是预约课，则不允许请假
            isEditable=false
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_appoint))
                .setForegroundColor(getColor(R.color.color_red))
                .create()
        } else if (data.type==0){
            // The allowance comes from the company entry matching the course's company_id in the
            // saved company JSON, which is parsed on every call. It falls back to 3 when nothing
            // is saved or the entry has no leave config.
            val allowLeaveCount = if (TextUtils.isEmpty(AppPrefsUtil.getUserCompanyInfo())) {
                3
            } else {
                val companyInfoList: List<UserCompany> =
                        Gson().fromJson(AppPrefsUtil.getUserCompanyInfo(),
                            object : TypeToken<List<UserCompany>>() {}.type)
                val company =
                    companyInfoList?.filter { (it.id == data.company_id) }?.firstOrNull()
                company?.config?.course?.user_leave?.number ?: 3
            }
            // Example: with an allowance of 3, leaves_count 1 shows the remaining-count label
            // followed by " 2" in red, while leaves_count 3 or more blocks the request.
            if (data.leaves_count >= allowLeaveCount) {
                isEditable=false
                SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_forbid))
                    .setForegroundColor(getColor(R.color.color_red))
                    .create()
            } else {
                isEditable=true
                SpannableStringUtils.getBuilder(getString(R.string.mk_month_vacate_count))
                    .setForegroundColor(getColor(R.color.color_black_45))
                    .append(" ${allowLeaveCount - data.leaves_count}")
                    .setForegroundColor(getColor(R.color.color_red))
                    .create()
            }
        }else{
            isEditable=false
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_not_support))
                .setForegroundColor(getColor(R.color.color_red))
                .create()
        }

        findViewById<TextView>(R.id.tv_vacate_times).text = spannableStringBuilder

        setEditableState()
    }

    /**
     * Locks only the reason field and the time selectors; the course selector stays active, so the
     * user can still switch to a course that allows leave.
     */
    private fun setEditableState() {

        findViewById<EditTextCustomize>(R.id.et_vacate_reason).isFocusable = isEditable
        findViewById<EditTextCustomize>(R.id.et_vacate_reason).isFocusableInTouchMode = isEditable

        findViewById<TextView>(R.id.tv_vacate_start_time_select).isEnabled = isEditable
        findViewById<ImageView>(R.id.iv_vacate_start_time_select).isEnabled = isEditable
        findViewById<TextView>(R.id.tv_vacate_end_time_select).isEnabled = isEditable
        findViewById<ImageView>(R.id.iv_vacate_end_time_select).isEnabled = isEditable

    }

    //校验是否可允许提交
    private fun checkSubmitState(startTime: Long, endTime: Long) {

        // The comparison is strict, so equal start and end times keep the button disabled; a
        // non-editable course disables it whatever the times are.
        val isEnable =
            currentCourse != null && startTime > 0 && endTime > 0 && startTime < endTime && isEditable

        findViewById<RoundTextView>(R.id.rtv_vacate_commit).isEnabled = isEnable
        findViewById<RoundTextView>(R.id.rtv_vacate_commit).setBackgroundColor(
            getColor(
                if (isEnable) R.color.mk_color_primary else R.color.mk_color_primary_45
            )
        )
    }

    /**
     * Replaces the list contents rather than appending, so each query shows only its own range. An
     * empty result hides the lesson card.
     */
    override fun onGetLessonList(list: List<VacateLessonInfo>) {

        lessonList.clear()
        lessonList.addAll(list)

        if (lessonList.isNotEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_vacate_course_lesson).visibility = View.VISIBLE

            // The lesson count is formatted into the card title.
            findViewById<TextView>(R.id.tv_vacate_course_lesson).text =
                getString(R.string.mk_adjusted_Lessons, lessonList.size)
            adapter.notifyDataSetChanged()

        } else {
            findViewById<ConstraintLayout>(R.id.cl_vacate_course_lesson).visibility = View.GONE
        }
    }


    /**
     * Broadcasts the event_vacate message before closing, so other screens subscribed to
     * MessageEvent can react.
     */
    override fun vacateSuccess() {
        EventBus.getDefault().post(MessageEvent("event_vacate"))
        finish()
    }

    /**
     * 显示时间选择器
     */
    private fun showTimePicker(tvTime: TextView) {
// 获取当前日期
        val calendar = Calendar.getInstance()

// 创建 DatePickerDialog 实例并显示
        val datePickerDialog =
            DatePickerDialog(this, { view, year, monthOfYear, dayOfMonth ->
                val selectedDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                // The time dialog opens only after a date is chosen. Its callback builds the
                // date-time text and checks it against the current time and the other end of the
                // range.
                val timePickerDialog =
                    TimePickerDialog(this,TimePickerDialog.OnTimeSetListener { view1, hourOfDay, minuteOfHour ->
                            val selectedTime = MKDateUtils.formatTime(hourOfDay,minuteOfHour)
                            // DatePicker months are zero-based, hence the + 1 above, and month and
                            // day are not zero-padded: month index 2 and day 5 become the segment
                            // "3-5".
                            val selectedDateTime = "$selectedDate $selectedTime"
                            // The TextView passed in decides which bound is being set; taps on the
                            // arrow images pass the same TextView, so both routes take the same
                            // branch.
                            if (tvTime.id == R.id.tv_vacate_start_time_select) {
                                // 校验开始时间<=当前时间&&请假开始时间<=请假结束时间  ,校验是否是正确请假
                                val start = MKDateUtils.date2StampS(selectedDateTime)

                                // minDate on the date picker only blocks earlier days, so a past
                                // hour on today still needs this check; a start exactly equal to
                                // now is accepted.
                                if (start < (System.currentTimeMillis() / 1000)) {
                                    ToastUtils.showShortToastFromRes(R.string.mk_start_big_cur_time)
                                    // Re-evaluates the button with the unchanged times, so a
                                    // rejected choice leaves the previous state and the previous
                                    // text in place.
                                    checkSubmitState(startTime, endTime)
                                    return@OnTimeSetListener
                                } else if (endTime in 1..start) {
                                    ToastUtils.showShortToastFromRes(R.string.mk_pub_hw_time_tips)
                                    checkSubmitState(startTime, endTime)
                                    return@OnTimeSetListener
                                } else {
                                    startTime = start
                                }
                            } else if (tvTime.id == R.id.tv_vacate_end_time_select) {
                                // 校验开始时间<=当前时间&&请假开始时间<=请假结束时间  ,校验是否是正确请假
                                val end = MKDateUtils.date2StampS(selectedDateTime)
                                // Same rule from the other side: with startTime 0 any end is
                                // accepted, and with startTime 500 an end of 500 or less is
                                // rejected.
                                if (end in 1..startTime) {
                                    ToastUtils.showShortToastFromRes(R.string.mk_pub_hw_time_tips)
                                    checkSubmitState(startTime, endTime)
                                    return@OnTimeSetListener
                                } else {
                                    endTime = end
                                }
                            }

                            // The label changes only for accepted choices, because the rejected
                            // branches returned above.
                            tvTime.text = selectedDateTime
                            checkSubmitState(startTime, endTime)

                            // Repeats the range part of the submit condition, so the lessons
                            // reload each time a valid range is completed or changed while a
                            // course is selected.
                            if (currentCourse != null && startTime > 0 && endTime > 0 && startTime < endTime) {
                                // 已经选了开始结束时间以及课程，则直接触发查询课节列表事件，否则仅设置时间
                                mPresenter.getLessonList(
                                    currentCourse!!.id.toString(), mapOf(
                                        Pair("start_time", startTime.toString()),
                                        Pair("end_time", endTime.toString())
                                    )
                                )
                            }
                        },
// 获取当前时间
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
// 24小时制
                        true
                    )
// 显示 TimePickerDialog
                timePickerDialog.show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
            )
        // Sets the earliest selectable day to today, in wall-clock milliseconds as DatePicker
        // expects.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()
// 显示 DatePickerDialog
        datePickerDialog.show()
    }
    /**
     * 根据是否来源于课表详情页面，更新 UI
     */
    private fun updateUIForVacateEditMode() {
// 显示和隐藏相关 View
        findViewById<TextView>(R.id.tv_vacate_course).visibility = View.GONE
        // The arrow images are hidden and, below, the text listeners are removed, so in this mode
        // course and times can only be shown, not changed.
        findViewById<ImageView>(R.id.iv_vacate_course_select).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_vacate_start_time_select).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_vacate_end_time_select).visibility = View.GONE

        // The default commit button is replaced by the per-lesson button, whose click handler is
        // attached at the end of this method.
        findViewById<RoundTextView>(R.id.rtv_vacate_commit).visibility = View.GONE
        findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).visibility = View.VISIBLE

        findViewById<ConstraintLayout>(R.id.cl_vacate_course_lesson).visibility = View.GONE

        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        // The two time rows are relabelled to show the original lesson time and the new lesson
        // time instead of a leave range.
        findViewById<TextView>(R.id.tv_vacate_start_time).text=getString(R.string.mk_original_into_lesson)
        findViewById<TextView>(R.id.tv_vacate_end_time).text=getString(R.string.mk_new_into_lesson)

        findViewById<TextView>(R.id.tv_vacate_course_select).setOnClickListener(null)
        findViewById<TextView>(R.id.tv_vacate_start_time_select).setOnClickListener(null)
        findViewById<TextView>(R.id.tv_vacate_end_time_select).setOnClickListener(null)


        // 解析 Intent
        val leavesCount = intent.getIntExtra("leaves_count", 0)
        // These values are epoch seconds, since formatTimestampToDate multiplies by 1000; a
        // missing extra becomes 0.
        val startTime = intent.getLongExtra("start_time", 0L)
        val newStartTime = intent.getLongExtra("new_starttime", 0L)
        val roomName = intent.getStringExtra("roomname") ?: ""
        val companyId = intent.getIntExtra("company_id", 0)

        // 创建 VacateDetailEntity 对象并设置请假按钮状态
        val scheduleEntity = VacateDetailEntity(
            roomname = roomName,  start_time = startTime,
            new_starttime = newStartTime,
            leaves_count = leavesCount,
            company_id = companyId
        )
         // Sets isEditable from the allowance, and the colour and enabled state of the per-lesson
         // button right below depend on it.
         setVacateInfoByLesson(scheduleEntity)

        findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).setBackgroundColor(
            getColor(
                if (isEditable) R.color.mk_color_primary else R.color.mk_color_primary_45
            )
        )
        if (isEditable) {
            findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).isEnabled=true
        } else {
            findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).isEnabled=false
        }

        // 显示时间
        val formattedStartTime = formatTimestampToDate(startTime)
        val formattedNewStartTime = formatTimestampToDate(newStartTime)

        findViewById<TextView>(R.id.tv_vacate_start_time_select).text = formattedStartTime
        findViewById<TextView>(R.id.tv_vacate_end_time_select).text = formattedNewStartTime
        findViewById<TextView>(R.id.tv_vacate_course_select).text = roomName

        findViewById<RoundTextView>(R.id.rtv_vacate_by_lesson_commit).setOnClickListener {
            val reason = findViewById<EditTextCustomize>(R.id.et_vacate_reason).text.toString().trim()
            val id = "" + intent.getStringExtra("id")
            // The request carries the new lesson time, not the original one, together with the
            // trimmed reason and the id extra.
            mPresenter.leaveByLesson(id, newStartTime, reason)
        }

    }

    // 格式化时间戳的方法
    private fun formatTimestampToDate(timestamp: Long): String {
        // Converts epoch seconds to milliseconds and formats them in the device's default time
        // zone as year-month-day hour:minute.
        val date = Date(timestamp * 1000)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return format.format(date)
    }
    override fun onLeaveLessonFailed(errorMessage: String) {
    }
    override fun onLeaveLessonSuccess() {
        // Returns RESULT_OK with a "vacateSuccess" marker to the caller and broadcasts
        // refreshCourseList, which is a different event from the one vacateSuccess posts.
        ToastUtils.showShortToastFromRes(R.string.mk_successfully_submitted)

        // 创建 Intent 并传递数据
        val intent = Intent().apply {
            putExtra("key1", "vacateSuccess") // 将请假成功的标志添加到 Intent
        }
        // 设置返回结果码为 RESULT_OK
        setResult(RESULT_OK, intent)
        EventBus.getDefault().post(MessageEvent("refreshCourseList"))
        // 关闭当前 Activity
        finish()
    }


    /**
     * Applies the same allowance rule as the type 0 branch of setVacateInfo, but without the
     * appointment or type checks, because this mode has no course entity to read them from.
     */
    private fun setVacateInfoByLesson(
        data: VacateDetailEntity
    ) {
        val allowLeaveCount = if (TextUtils.isEmpty(AppPrefsUtil.getUserCompanyInfo())) {
            3
        } else {
            val companyInfoList: List<UserCompany> =
                Gson().fromJson(AppPrefsUtil.getUserCompanyInfo(),
                    object : TypeToken<List<UserCompany>>() {}.type)
            val company =
                companyInfoList?.filter { (it.id == data.company_id) }?.firstOrNull()
            company?.config?.course?.user_leave?.number ?: 3
        }

        // Example: a saved allowance number of 2 with leaves_count 2 blocks the request, while
        // leaves_count 0 shows " 2" remaining.
        val spannableStringBuilder = if (data.leaves_count >= allowLeaveCount) {
            isEditable=false
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_forbid))
                .setForegroundColor(getColor(R.color.color_red))
                .create()
        } else {
            isEditable=true
            SpannableStringUtils.getBuilder(getString(R.string.mk_month_vacate_count))
                .setForegroundColor(getColor(R.color.color_black_45))
                .append(" ${allowLeaveCount - data.leaves_count}")
                .setForegroundColor(getColor(R.color.color_red))
                .create()
        }

        findViewById<TextView>(R.id.tv_vacate_times).text = spannableStringBuilder

        // Locks or unlocks the reason field; its listeners on the time text were already removed,
        // so only focus on the reason field actually changes here.
        setEditableState()
    }

}
