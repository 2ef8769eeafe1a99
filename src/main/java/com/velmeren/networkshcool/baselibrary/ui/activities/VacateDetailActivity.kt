/*
 * Shows the details of one leave request, chosen by the "id" extra that VacateActivity passes in.
 * initData builds the lesson list and its adapter, then asks the presenter for the details. The
 * presenter answers through onGetVacateDetail, which fills the text fields, formats the start and
 * end timestamps and replaces the lesson rows. A failed request calls onResultFailed, which closes
 * the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateLessonDetailAdapter
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.VacateView

import kotlinx.android.synthetic.main.activity_vacate_detail.*

/**
 * 休假详情界面
 *
 */
class VacateDetailActivity : BaseMvpActivity<VacatePresenter>(), VacateView, View.OnClickListener {

    private val mPresenter by lazy { VacatePresenter(this, this) }

    // The adapter shares this instance, so it is refilled in place and never reassigned.
    private lateinit var lessonList: MutableList<VacateLessonInfo>
    private lateinit var adapter: VacateLessonDetailAdapter

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vacate_detail
    }

    override fun initUiView() {
        tv_title_content.text = getString(R.string.mk_vacate_detail)
    }

    override fun initListener() {
        iv_title_back.setOnClickListener(this)
    }

    override fun initData() {
        lessonList = ArrayList()
        adapter = VacateLessonDetailAdapter(this, lessonList, R.layout.item_vacate_lesson)
        rv_vacate_lesson.layoutManager = LinearLayoutManager(this)
        rv_vacate_lesson.adapter = adapter
        rv_vacate_lesson.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Puts 8dp of space below each lesson row.
                outRect.bottom = ScreenUtil.dp2px(this@VacateDetailActivity, 8f)
            }
        })
        // A missing extra becomes the text "null" through toString(), and that text is sent as the
        // id.
        mPresenter.getVacateDetail(intent.getStringExtra("id").toString())
    }

    /**
     * @do    返回获取的休假详情数据
     */
    override fun onGetVacateDetail(entity: VacateInfoEntity) {
        // The student name row shows only when stuName has text.
        tv_vacate_stu_name.text = entity.stuName
        tv_vacate_stu_name.visibility = if (entity.stuName.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_vacate_course.text = entity.courseInfo.name
        tv_vacate_commit_time.text = "${getString(R.string.mk_commit_time)}: ${entity.create_time}"
        // The stored times are converted to Long and rendered by MKDateUtils.stamp2DateS.
        tv_vacate_start_time_select.text = MKDateUtils.stamp2DateS(entity.start_time.toLong())
        tv_vacate_end_time_select.text = MKDateUtils.stamp2DateS(entity.end_time.toLong())
        // Clearing before adding keeps a repeated response from duplicating rows.
        lessonList.clear()
        lessonList.addAll(entity.rooms)
        // The count is written even when it is zero, although the section is then hidden just
        // below.
        tv_vacate_course_lesson.text = getString(R.string.mk_adjusted_Lessons, lessonList.size)
        if (lessonList.isEmpty()) {
            cl_vacate_course_lesson.visibility = View.GONE
        } else {
            cl_vacate_course_lesson.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
        tv_vacate_reason_content.text = entity.remark
    }

    // Any failed request closes the screen instead of showing empty fields.
    override fun onResultFailed() {
        finish()
    }

    override fun onClick(v: View?) {
        // A null view has no id, so it falls to the empty else branch.
        when (v?.id) {
            R.id.iv_title_back -> {
                finish()
            }
            else -> {
            }
        }
    }

}
