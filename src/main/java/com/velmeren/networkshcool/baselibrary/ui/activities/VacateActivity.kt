/*
 * Shows a paged list of leave requests in a pull-to-refresh layout, where tapping a row opens
 * VacateDetailActivity and a button opens VacateSendActivity. A refresh resets currentPage to 1
 * and a load-more raises it by one; both ask the presenter for that page. The presenter answers
 * through onGetVacate, which replaces or extends vacateList, the same list the adapter displays.
 * EventBus is registered in initData and unregistered in onDestroy, and an "event_vacate" message
 * triggers a new refresh. For users whose identity is set and is not "7", the company list is
 * fetched and saved to preferences as JSON.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateAdapter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.VacateView

import kotlinx.android.synthetic.main.activity_vacate.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 请假列表界面
 */
class VacateActivity : BaseMvpActivity<VacatePresenter>(), VacateView, OnLoadMoreListener, OnRefreshLoadMoreListener {

    private val mPresenter by lazy { VacatePresenter(this, this) }

    /**
     * Page number sent to the presenter; onGetVacate treats the value 1 as a fresh load and
     * replaces the list.
     */
    private var currentPage = 1
    /**
     * The adapter holds this same instance, so rows change by mutating it in place and calling
     * notifyDataSetChanged.
     */
    private lateinit var vacateList: MutableList<VacateInfoEntity>
    private lateinit var adapter: VacateAdapter
    /**
     * Total row count; only the page-1 response sets it, and later pages reuse it.
     */
    private var total = 0

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vacate
    }

    @SuppressLint("SetTextI18n")
    override fun initUiView() {
        tv_title_content.text = getString(R.string.mk_vacate)
    }

    override fun initData() {
        vacateList = ArrayList()
        adapter = VacateAdapter(this, vacateList, R.layout.item_vacate)
        // position indexes vacateList directly; the id goes under the key "id", which
        // VacateDetailActivity reads back.
        adapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("id", vacateList[position].id.toString())
            PublicPracticalMethodFromJAVA.getInstance()
                .intentToJump(this, VacateDetailActivity::class.java, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold)
        }
        rv_vacate.layoutManager = LinearLayoutManager(this)
        rv_vacate.adapter = adapter
        rv_vacate.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Puts 8dp of space below every row.
                outRect.bottom = ScreenUtil.dp2px(this@VacateActivity, 8f)
            }
        })
        srl_vacate.setOnRefreshLoadMoreListener(this)
        // Shows the refresh header and fires onRefresh, so the first page loads through the same
        // path as a manual pull.
        srl_vacate.autoRefresh()
        val userIdentity = MySPUtilsUser.getInstance().userIdentity
        // The company list is requested only when the identity is non-empty and not "7"; the
        // result arrives in onCompanyList.
        if (!userIdentity.isNullOrEmpty() && userIdentity != "7") {
            mPresenter.getCompanyAll()
        }
        // Needed for handleEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onGetVacate(entity: VacateEntity) {
        srl_vacate.finishRefresh()
        srl_vacate.finishLoadMore()
        if (currentPage == 1) {
            vacateList.clear()
            total = entity.total
        }
        // An empty result hides the refresh layout and returns before adding rows; a later result
        // with rows shows the list again.
        if (total == 0) {
            tv_empty.visibility = View.VISIBLE
            srl_vacate.visibility = View.GONE
            return
        } else {
            tv_empty.visibility = View.GONE
            srl_vacate.visibility = View.VISIBLE
            // Ten rows per page are assumed. For example, with total 25, page 3 gives 30 >= 25, so
            // loading stops. Loading also stops when the page matches last_page from the response.
            if (currentPage * 10 >= total || currentPage == entity.last_page) {
                srl_vacate.setNoMoreData(true)
                srl_vacate.setEnableLoadMoreWhenContentNotFull(true)
            }
        }
        // Page 1 was cleared above, so it replaces the rows, while later pages append to them.
        vacateList.addAll(entity.data)
        adapter.notifyDataSetChanged()
    }

    /**
     * @do    公司列表
     */
    override fun onCompanyList(it: List<UserCompany>) {
        // An empty list is stored as an empty string rather than as a JSON array.
        if (it.isEmpty()) {
            AppPrefsUtil.saveUserCompanyInfo("")
        } else {
            val json = Gson().toJson(it)
            AppPrefsUtil.saveUserCompanyInfo(json)
        }
    }

    override fun initListener() {
        iv_title_back.setOnClickListener {
            finish()
        }
        rtv_send_vacate.setOnClickListener {
            PublicPracticalMethodFromJAVA.getInstance()
                .intentToJump(this, VacateSendActivity::class.java, null, false, R.anim.activity_right_in, R.anim.activity_xhold)
        }
    }

    /**
     * POSTING runs the handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleEvent(event: MessageEvent) {
        // Only "event_vacate" acts, by refreshing from page 1; other message types are ignored.
        when (event.message_type) {
            "event_vacate" -> srl_vacate.autoRefresh()
            else -> {
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A previous last page may have disabled further loading, so a refresh turns load-more
        // back on before it starts again from page 1.
        srl_vacate.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getVacateList(currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number rises before the request, so onGetVacate sees a value greater than 1 and
        // appends.
        currentPage++
        mPresenter.getVacateList(currentPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
