/*
 * Shows the user's orders as a paged list. The flow mirrors the lesson-detail screen: initData
 * wires the list and requests page 1 from the presenter, showMyOrder applies each response, and
 * refresh or load-more changes currentPage before asking again. Here the back button is wired in
 * initUiView, and initListener is left empty.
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
import com.velmeren.networkshcool.baselibrary.entity.MyOrderDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyOrderAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.MyView
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * 订单列表
 */
class MyOrderActivity : BaseMvpActivity<MyPresenter>(), MyView,
    OnLoadMoreListener, OnRefreshLoadMoreListener {
    private val mPresenter: MyPresenter by lazy {
        MyPresenter(this@MyOrderActivity, this@MyOrderActivity)
    }
    private var currentPage = 1
    private lateinit var adapter: MyOrderAdapter
    // Backing list shared with the adapter; clear and addAll change it in place so the adapter
    // always reads the current rows.
    private lateinit var orderList: MutableList<MyOrderDetailEntity>
    // Read only from page-1 responses and kept for every later page until the next refresh.
    private var total = 0

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this@MyOrderActivity, true, true, R.color.color_white)
    }

    //获取布局ID
    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun initUiView() {
        mk_iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        orderList = ArrayList<MyOrderDetailEntity>()
        adapter = MyOrderAdapter(this, orderList, R.layout.item_my_order)
        mk_rv_order.layoutManager = LinearLayoutManager(this)
        mk_rv_order.adapter = adapter
        mk_rv_order.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // Every row, the last one included, gets an 8dp bottom gap.
                outRect.bottom = ScreenUtil.dp2px(this@MyOrderActivity, 8f)
            }
        })

        srl_my_order.setOnRefreshLoadMoreListener(this@MyOrderActivity)
        // Calling this before the listener or list exists would fail, because adapter and
        // orderList are lateinit and set just above.
        mPresenter.getUserOrder(currentPage)
    }

    override fun initListener() {

    }

    override fun showMyOrder(myOrderEntity: MyOrderEntity) {
        srl_my_order.finishRefresh()
        srl_my_order.finishLoadMore()
        // Page 1 replaces the list and records total, while any later page only appends.
        if (currentPage == 1) {
            total = myOrderEntity.total
            orderList.clear()
        }

        // With zero orders, the empty view is shown, the list area is hidden, and no rows are
        // added.
        if (total==0){
            mk_tv_empty.visibility=View.VISIBLE
            srl_my_order.visibility=View.GONE
            return
        }
        // With total 12, page 1 gives 10 < 12 and load-more stays on, and page 2 gives 20 >= 12
        // and turns it off.
        if (currentPage * 10 >= total || currentPage == myOrderEntity.last_page) {
            srl_my_order.setNoMoreData(true)//全部加载完成(不显示加载更多)
            srl_my_order.setEnableLoadMoreWhenContentNotFull(true)
        }
        orderList.addAll(myOrderEntity.data)
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Turns load-more back on before page 1 is fetched again.
        srl_my_order.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getUserOrder(currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter moves forward before the request, so the response is handled as that new
        // page.
        currentPage++
        mPresenter.getUserOrder(currentPage)
    }
}
