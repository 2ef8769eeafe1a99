/*
 * Shows the user's lessons in a paged, pull-to-refresh list and opens a detail screen when a row
 * is tapped. initData requests page 1, and onRefresh and onLoadMore set currentPage before asking
 * MyPresenter again. showMyLesson resets the list on page 1, switches to the empty view when total
 * is 0, and appends rows otherwise.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyLessonAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.MyView

import kotlinx.android.synthetic.main.activity_my_lesson.*

import org.jetbrains.anko.startActivity

class MyLessonActivity:BaseMvpActivity<MyPresenter>(), MyView, OnLoadMoreListener,
    OnRefreshLoadMoreListener {
    private lateinit var adapter: MyLessonAdapter
    /**
     * This is the same list instance the adapter holds, so it is changed in place and never
     * replaced.
     */
    private lateinit var lessonList:MutableList<MyLessonItemEntity>
    /**
     * Taken only from the page 1 response and reused for every later page.
     */
    private var total = 0
    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_lesson
    }

    override fun initData() {
        lessonList = mutableListOf()
        adapter = MyLessonAdapter(this, lessonList, R.layout.item_my_lesson)
        mk_rv_lesson.layoutManager = LinearLayoutManager(this)
        mk_rv_lesson.adapter = adapter
        mk_rv_lesson.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
               // Leaves an 8 dp gap below every row.
               outRect.bottom = ScreenUtil.dp2px(this@MyLessonActivity, 8F)
            }
        })
        srl_my_lesson.setOnRefreshLoadMoreListener(this)
        // The clicked position indexes lessonList directly, so the list must match the adapter's
        // rows.
        adapter.setOnItemClickListener { _, _, i ->
            startActivity<MyLessonDetailActivity>("KEY_PARAM1" to lessonList[i].id)
        }
        mPresenter.getUserLesson(currentPage)

    }
    private val mPresenter:MyPresenter by lazy {  MyPresenter(this,this)  }
    /**
     * This is the 1-based page to request; onRefresh resets it and onLoadMore advances it before
     * each request.
     */
    private var currentPage = 1
    override fun showMyLesson(myLessonEntity: MyLessonEntity) {
        // Both indicators are stopped on every response, whichever gesture started the load.
        srl_my_lesson.finishRefresh()
        srl_my_lesson.finishLoadMore()
        if (currentPage == 1) {
            total = myLessonEntity.total
            lessonList.clear()
        }
        if (total == 0) {
            mk_tv_empty.visibility = View.VISIBLE
            srl_my_lesson.visibility = View.GONE
            return
        }
        // 已加载全部数据时关闭加载更多
        if (currentPage*10>=total || currentPage == myLessonEntity.last_page) {
            srl_my_lesson.setNoMoreData(true)
            srl_my_lesson.setEnableLoadMoreWhenContentNotFull(true)
        }
        // Rows are still appended on the final page, so its items show.
        lessonList.addAll(myLessonEntity.data)
        adapter.notifyDataSetChanged()

    }

    override fun initUiView() {

    }

    override fun initListener() {
        mk_iv_back.setOnClickListener {
            finish()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Turns load-more back on before restarting from page 1.
        srl_my_lesson.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getUserLesson(currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request, so showMyLesson checks the new page number.
        currentPage += 1
        mPresenter.getUserLesson(currentPage)
    }
}
