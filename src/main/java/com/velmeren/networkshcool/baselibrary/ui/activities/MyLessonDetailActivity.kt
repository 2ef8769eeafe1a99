/*
 * Shows a paged list of lesson items for one order, whose ID comes from the launching intent.
 * initData builds the list, adapter and RecyclerView, then asks the presenter for page 1. The
 * presenter answers through showMyLessonDetail, which replaces the rows on page 1 and appends them
 * on later pages. Pull-to-refresh resets currentPage to 1 and load-more increments it before each
 * request, so currentPage names the page the next response belongs to.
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
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyLessonDetailAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.MyView
import kotlinx.android.synthetic.main.activity_my_lesson_detail.*

/**
 * 课程详情
 */
class MyLessonDetailActivity : BaseMvpActivity<MyPresenter>(), MyView,
    OnLoadMoreListener, OnRefreshLoadMoreListener {
    // Built on first access, which in this class is the page-1 request at the end of initData.
    private val mPresenter: MyPresenter by lazy {
        MyPresenter(this@MyLessonDetailActivity, this@MyLessonDetailActivity)
    }
    private var currentPage = 1
    // Same instance handed to the adapter, so rows are cleared and added in place and then
    // followed by notifyDataSetChanged.
    private lateinit var lessonDetailList: MutableList<MyLessonDetailItemEntity>
    // Set only from a page-1 response, so later pages are judged against the count from the last
    // refresh.
    private var total = 0
    private lateinit var adapter: MyLessonDetailAdapter
    private lateinit var orderId: String

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this@MyLessonDetailActivity, true, true, R.color.color_white)
    }

    //获取布局ID
    override fun getLayoutId(): Int {
        return R.layout.activity_my_lesson_detail
    }

    override fun initUiView() {

    }

    override fun initData() {
        // A missing extra gives null, and toString on null yields the text "null", so orderId is
        // always assigned before the first request.
        orderId = intent.getStringExtra("KEY_PARAM1").toString()
        lessonDetailList = ArrayList<MyLessonDetailItemEntity>()
        adapter = MyLessonDetailAdapter(this, lessonDetailList, R.layout.item_my_lesson_detail)
        mk_rv_lesson_detail.layoutManager = LinearLayoutManager(this)
        mk_rv_lesson_detail.adapter = adapter
        mk_rv_lesson_detail.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // Adds an 8dp gap below every item, the last one included.
                outRect.bottom = ScreenUtil.dp2px(this@MyLessonDetailActivity, 8f)
            }
        })

        srl_my_lesson_detail.setOnRefreshLoadMoreListener(this)
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }

    override fun initListener() {
        mk_iv_back.setOnClickListener {
            finish()
        }
    }

    override fun showMyLessonDetail(myLessonDetailEntity: MyLessonDetailEntity) {
        // Both are ended on every response, since this one callback serves refresh and load-more
        // alike.
        srl_my_lesson_detail.finishRefresh()
        srl_my_lesson_detail.finishLoadMore()
        if (currentPage == 1) {
            total = myLessonDetailEntity.total
            lessonDetailList.clear()
        }
        // An empty result hides the refresh layout and returns before touching the list or
        // adapter.
        if (total==0){
            mk_tv_empty.visibility=View.VISIBLE
            srl_my_lesson_detail.visibility=View.GONE
            return
        }
        // Example with total 25: page 2 gives 20 < 25 and paging continues, while page 3 gives 30
        // >= 25 and stops it. A match with last_page stops it even when the count test does not.
        if (currentPage * 10 >= total || currentPage == myLessonDetailEntity.last_page) {
            srl_my_lesson_detail.setNoMoreData(true)//全部加载完成(不显示加载更多)
            srl_my_lesson_detail.setEnableLoadMoreWhenContentNotFull(true)
        }
        lessonDetailList.addAll(myLessonDetailEntity.data)
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        srl_my_lesson_detail.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }
}
