/*
 * Loads a teacher's homework detail through HomeworkDetailPresenter. It fills the title, dates and
 * counters and builds the file and student lists, rebuilding both on every load. Each student row
 * calls openMarking, which fetches every student's answer state one after another and then opens
 * HomeworkCommentActivity. The more button uses the detail kept from the last load to edit or
 * delete the homework. The screen registers on EventBus in initListener and unregisters in
 * onDestroy. A refresh event reloads the detail, and a successful delete posts a course refresh
 * and closes the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkDetailPresenter
import com.velmeren.networkshcool.baselibrary.ui.dialog.HomeWorkMoreDialog
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkDetailView
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A teacher's view of one published homework (extras "homeworkId", "serial", "companyId"): its text,
 * files, counters and students. A student opens the marking screen; "more" edits or deletes it.
 */
class HomeworkDetailActivity : BaseMvpActivity<HomeworkDetailPresenter>(), HomeworkDetailView {
    /**
     * Lazy, so the presenter is built on first use by initData.
     */
    private val mPresenter by lazy { HomeworkDetailPresenter(this, this) }
    private var homeworkId: String? = null
    private var serial: String? = null
    /**
     * Set only by showHomeworkInfo, so showMore does nothing until a load has delivered a detail.
     */
    private var detail: HomeworkTeacherDetailEntity? = null

    override fun getLayoutId() = R.layout.activity_homework_detail

    override fun initUiView() {}

    override fun initData() {
        homeworkId = intent.getStringExtra("homeworkId")
        serial = intent.getStringExtra("serial")
        mPresenter.getHomeworkTeacherDetails(homeworkId)
    }

    override fun initListener() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_more).setOnClickListener { showMore() }
        EventBus.getDefault().register(this)
    }

    override fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?) {
        // A null entity leaves the screen and the kept detail as they were.
        val hw = entity ?: return
        detail = hw
        findViewById<TextView>(R.id.tv_hw_title).text = hw.title
        findViewById<TextView>(R.id.tv_hw_time).text = getString(R.string.hw_detail_time, hw.day, hw.end_date)
        findViewById<TextView>(R.id.tv_hw_content).text = hw.content
        findViewById<TextView>(R.id.tv_hw_counts).text =
                getString(R.string.hw_detail_counts, hw.submits, hw.students_total, hw.unsubmits, hw.reads, hw.remarks)
        val files = findViewById<LinearLayout>(R.id.ll_hw_files)
        // Clearing first keeps a reload after a refresh event from doubling the rows.
        files.removeAllViews()
        for (res in hw.resources) {
            files.addView(row(res.name) {
                startActivity(Intent(this, BrowserActivity::class.java).putExtra("url", res.preview_url))
            })
        }
        val students = findViewById<LinearLayout>(R.id.ll_hw_students)
        students.removeAllViews()
        // The index is the student's position in hw.students. openMarking fetches in that same
        // order, so the marking screen starts on the tapped student.
        for ((i, s) in hw.students.withIndex()) {
            students.addView(row(s.nickname) { openMarking(hw, i) })
        }
    }

    /** The marking screen gets every student with the state of their answer, the chosen one at position. */
    private fun openMarking(hw: HomeworkTeacherDetailEntity, position: Int) {
        // Any failed request ends the whole chain and shows the error, and no marking screen
        // opens.
        val api = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
        // concatMap waits for each request before starting the next, so results keep the order of
        // students. For example, tapping the third of five students makes five calls in order and
        // passes position 2.
        Observable.fromIterable(hw.students).concatMap { s ->
            api.getHomeworkTeacherDetailsV3(homeworkId ?: "", s.student_id.toString()).map { r ->
                val d = r.body()?.data
                // A missing or non-numeric status becomes 1, and a missing latest submit time
                // becomes 0. Only the time of the last record is used.
                HomeworkDetailInfoEntity(s.student_id.toString(), s.nickname, s.avatar, d?.status?.toIntOrNull() ?: 1,
                        d?.records?.lastOrNull()?.submit_time?.toLongOrNull() ?: 0L)
            }
        }.toList().toObservable().compose(RxUtils.ioToMain()).subscribe({ list ->
            startActivity(Intent(this, HomeworkCommentActivity::class.java).putExtra("homeworkid", homeworkId).putExtra("serial", serial)
                    .putExtra("homeworkposition", position).putParcelableArrayListExtra("students", ArrayList(list)))
        }, { e -> ToastUtils.showShortToastFromText(e.message, 3) })
    }

    private fun row(text: String, click: () -> Unit) = TextView(this).apply {
        this.text = text
        // setPadding takes pixels, so the 12 is not scaled for screen density.
        setPadding(0, 12, 0, 12)
        setOnClickListener { click() }
    }

    private fun showMore() {
        val hw = detail ?: return
        val dialog = HomeWorkMoreDialog(this)
        // The listener order below matches these items: the first listener edits, the second
        // deletes, and the third does nothing.
        dialog.setItemContentList(listOf(getString(R.string.mk_edit), getString(R.string.delete)))
        dialog.setListener({
            // Passes the id, the serial, the detail's network_disk value and this screen's
            // companyId extra on to the publish screen.
            startActivity(Intent(this, HomeworkPublishActivity::class.java)
                    .putExtra("KEY_PARAM1", homeworkId).putExtra("KEY_PARAM2", serial)
                    .putExtra("KEY_PARAM4", hw.network_disk).putExtra("companyId", intent.getStringExtra("companyId")))
        }, { mPresenter.showDeleteDialog(homeworkId ?: "", hw.title) }, {})
        dialog.show()
    }

    override fun deleteHomeworkSuccess() {
        // Posts a refresh for the course list before closing, since this homework no longer
        // exists.
        EventBus.getDefault().post(MessageEvent("refreshCourseFrg"))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other message types are ignored.
        if (event.message_type == "event_refreshhomeworkdetail_data") mPresenter.getHomeworkTeacherDetails(homeworkId)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy means no later event reaches this screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
