/*
 * Loads the lesson's students through SelectStudentPresenter and, when a draft id is given, the
 * homework's fields through HomeworkPublishPresenter. Students are drawn as checkboxes whose ids
 * are kept in chosen. handleLessonStudentInfo also adds the ids of students already marked
 * selected. publish checks the title, the content or files, and, for a real publish, that at least
 * one student is chosen. It then sends a map of fields with the files to the presenter, which
 * reports through publishHomeworkSuccess.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentData
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkPublishPresenter
import com.velmeren.networkshcool.baselibrary.presenters.SelectStudentPresenter
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkPublishView
import com.velmeren.networkshcool.baselibrary.views.SelectStudentView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView

/**
 * A teacher writes a lesson's homework (title, text, files), chooses its students and publishes it,
 * or saves it as a draft. Extras: KEY_PARAM1 a draft to edit, KEY_PARAM2 the lesson, KEY_PARAM3 the
 * title a new homework starts with.
 */
class HomeworkPublishActivity : BaseMvpActivity<HomeworkPublishPresenter>(), HomeworkPublishView, SelectStudentView {

    private val mPresenter by lazy { HomeworkPublishPresenter(this, this) }
    private val mStudentPresenter by lazy { SelectStudentPresenter(this, this) }
    private var homeworkId = ""
    private var lessonId = ""
    /**
     * Replaced as a whole by handlerStudentInfo. showStudents draws the checkboxes from it.
     */
    private val students = mutableListOf<StudentData>()
    /**
     * An insertion-ordered set of student ids, so an id is never sent twice and the sent list
     * keeps the order in which ids were added.
     */
    private val chosen = linkedSetOf<Int>()

    override fun getLayoutId() = R.layout.activity_homework_publish

    override fun initUiView() {
        findViewById<TKJobMediaView>(R.id.mJobMediaView).setEditType(1)
    }

    override fun initData() {
        homeworkId = intent.getStringExtra("KEY_PARAM1") ?: ""
        lessonId = intent.getStringExtra("KEY_PARAM2") ?: ""
        findViewById<EditText>(R.id.et_publish_title).setText(intent.getStringExtra("KEY_PARAM3") ?: "")
        mStudentPresenter.getStudentList(lessonId, 1, 100)
        // Only an existing draft is loaded, and its title replaces the one taken from KEY_PARAM3.
        if (homeworkId.isNotEmpty()) mPresenter.getHomeworkInfo(homeworkId) {
            findViewById<EditText>(R.id.et_publish_title).setText(it.title)
            findViewById<EditText>(R.id.et_publish_content).setText(it.content)
            findViewById<TKJobMediaView>(R.id.mJobMediaView).setResourceData(it.resources)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_publish_back).setOnClickListener { finish() }
        // 0 publishes and 1 saves a draft. The same value goes into the map as is_draft.
        findViewById<Button>(R.id.btn_publish).setOnClickListener { publish(0) }
        findViewById<Button>(R.id.btn_publish_draft).setOnClickListener { publish(1) }
    }

    private fun publish(isDraft: Int) {
        val title = findViewById<EditText>(R.id.et_publish_title).text.trim().toString()
        val content = findViewById<EditText>(R.id.et_publish_content).text.trim().toString()
        val media = findViewById<TKJobMediaView>(R.id.mJobMediaView).getMediaList()
        // The checks run in order and only the first failure is shown. For example, a draft with a
        // title, no text and one file passes, because students are required only when isDraft is
        // 0.
        when {
            title.isEmpty() -> ToastUtils.showShortToastFromRes(R.string.hwb2_no_title)
            content.isEmpty() && media.isEmpty() -> ToastUtils.showShortToastFromRes(R.string.hwb2_no_content)
            isDraft == 0 && chosen.isEmpty() -> ToastUtils.showShortToastFromRes(R.string.hwb2_no_student)
            else -> {
                val map = mutableMapOf<String, Any>("lesson_id" to lessonId, "title" to title, "content" to content,
                    "students" to chosen.toList(), "is_draft" to isDraft)
                // The id key is added only when a draft id was passed in, so a new homework's map
                // has no id.
                if (homeworkId.isNotEmpty()) map["id"] = homeworkId
                mPresenter.publishHomework(map, media)
            }
        }
    }

    private fun showStudents() {
        val list = findViewById<LinearLayout>(R.id.ll_publish_students)
        list.removeAllViews()
        students.forEach { s ->
            val box = CheckBox(this)
            box.text = s.name
            // Ticks are restored from chosen, so redrawing after a new student list keeps the
            // earlier choices.
            box.isChecked = s.id in chosen
            // The listener is set after isChecked, so restoring a tick does not itself add or
            // remove an id.
            box.setOnCheckedChangeListener { _, checked -> if (checked) chosen.add(s.id) else chosen.remove(s.id) }
            list.addView(box)
        }
    }

    override fun handlerStudentInfo(studentEntity: StudentAllEntity, name: String) {
        students.clear()
        students.addAll(studentEntity.data)
        showStudents()
    }

    override fun handlerStudentInfoFailed(message: String) {
    }

    override fun handleLessonStudentInfo(studentList: MutableList<StudentData>) {
        // Only adds the ids of students marked selected to those already chosen. Nothing is
        // removed.
        studentList.filter { it.isSelect }.forEach { chosen.add(it.id) }
        showStudents()
    }

    override fun publishHomeworkSuccess(isGoback: String, isDraft: String) {
        ToastUtils.showShortToastFromRes(if (isDraft == "1") R.string.hwb2_draft_saved else R.string.hwb2_published)
        // The screen stays open unless the presenter passes isGoback as "1".
        if (isGoback == "1") finish()
    }
}
