/*
 * Loads the logged-in student's homework through HomeworkWritePresenter. It draws the task, its
 * files and one TKJobRecordItemView for each earlier answer. The last answer decides what is
 * shown: the answer form appears when there is no answer or the last remark has is_pass 0, and the
 * take-back button appears when the last answer has no remark yet. Submitting and taking back both
 * go through the presenter, and each success reloads the homework so the records and buttons
 * update.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkWritePresenter
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkWriteView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobContentView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView

/**
 * A student's homework: the task, the answers handed in with their remarks, and a new answer (text
 * and files) while none is handed in or the last one was sent back; an answer not yet marked can be
 * taken back. Extra KEY_PARAM1: the homework (the student is the one logged in).
 */
class HomeworkWriteActivity : BaseMvpActivity<HomeworkWritePresenter>(), HomeworkWriteView {

    private val mPresenter by lazy { HomeworkWritePresenter(this, this) }
    private var homeworkId = ""

    override fun getLayoutId() = R.layout.activity_homework_write

    override fun initUiView() {
        findViewById<TKJobMediaView>(R.id.mJobMediaView).setEditType(1)
    }

    override fun initData() {
        homeworkId = intent.getStringExtra("KEY_PARAM1") ?: ""
        mPresenter.getHomeworkInfo(homeworkId)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_write_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_write_rollback).setOnClickListener { mPresenter.rollbackHomework(homeworkId) }
        findViewById<Button>(R.id.btn_write_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_write_content).text.trim().toString()
            val media = findViewById<TKJobMediaView>(R.id.mJobMediaView).getMediaList()
            // An answer needs text or at least one file. Text made only of spaces counts as no
            // text.
            if (content.isEmpty() && media.isEmpty()) ToastUtils.showShortToastFromRes(R.string.hwb2_no_answer)
            else mPresenter.submitHomework(homeworkId, content, media)
        }
    }

    override fun showHomeworkInfo(entity: HomeworkStudentDetailEntity) {
        findViewById<TKJobContentView>(R.id.mJobContentView).setContent(entity.title ?: "", entity.content ?: "")
        findViewById<TKJobMediaView>(R.id.mWriteTaskMediaView).setResourceData(entity.resources)
        // A null records list is treated as no answers, which shows the form and hides take-back.
        val records = entity.records ?: listOf()
        val list = findViewById<LinearLayout>(R.id.ll_write_records)
        list.removeAllViews()
        records.forEachIndexed { i, record ->
            val item = TKJobRecordItemView(this)
            // The second argument is true only for the newest record. With three records, only
            // index 2 gets true.
            item.setIndex(i, i == records.size - 1)
            item.setRecordData(record)
            list.addView(item)
        }
        val last = records.lastOrNull()
        // Worked cases: no records shows the form, and a last remark with is_pass 0 shows it. A
        // remark with any other is_pass, or no remark at all, hides the form.
        findViewById<View>(R.id.ll_write_answer).visibility = if (last == null || last.remark?.is_pass == 0) View.VISIBLE else View.GONE
        // Shown only when a last record exists and its remark is null, which is exactly one of the
        // cases where the form above is hidden.
        findViewById<View>(R.id.btn_write_rollback).visibility = if (last != null && last.remark == null) View.VISIBLE else View.GONE
    }

    override fun submitHomeworkSuccess(isDraft: String) {
        ToastUtils.showShortToastFromRes(R.string.hwb2_submitted)
        findViewById<EditText>(R.id.et_write_content).setText("")
        // Clears the form before reloading, so the next answer starts empty.
        findViewById<TKJobMediaView>(R.id.mJobMediaView).setResourceData(listOf())
        // Reloads so the new record appears and the visibility rules in showHomeworkInfo run
        // again.
        mPresenter.getHomeworkInfo(homeworkId)
    }

    override fun rollbackHomeworkSuccess() {
        ToastUtils.showShortToastFromRes(R.string.hwb2_rolled_back)
        mPresenter.getHomeworkInfo(homeworkId)
    }
}
