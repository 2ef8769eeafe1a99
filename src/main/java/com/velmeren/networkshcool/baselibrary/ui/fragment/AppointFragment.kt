/*
 * Shows appointments in three tabs, fetching them a page at a time through AppointPresenter and
 * showing them in a RecyclerView with pull-to-refresh and load-more. The fields page and state
 * travel together into every getAppoint call. Selecting a tab or refreshing resets page to 1, and
 * load-more increments it. The presenter answers through the two onAppointSuccess overloads, which
 * end the refresh spinners and either replace or extend appointArrayList. The adapter is then
 * notified of the change.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnotra.tools.Tools
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpFragment
import com.velmeren.networkshcool.baselibrary.entity.AppointEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.ClasspackageEntity
import com.velmeren.networkshcool.baselibrary.presenters.AppointPresenter
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointAdapter
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.AppointView
import kotlinx.android.synthetic.main.fragment_appoint.*
import org.jetbrains.anko.support.v4.startActivity

class AppointFragment : BaseMvpFragment<AppointPresenter>(), AppointView, View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    OnRefreshLoadMoreListener {

    lateinit var presenter: AppointPresenter
    lateinit var appointAdapter: AppointAdapter
    private val appointArrayList = mutableListOf<AppointItemEntity>()
    /**
     * One-based page number; 1 means the list is replaced rather than appended to.
     */
    var page = 1
    /**
     * One-based tab index (tab position 0 → 1, 2 → 3), passed to the presenter and adapter and
     * stamped on every loaded item.
     */
    var state = 1

    companion object {
        fun newInstance(): AppointFragment {
            val args = Bundle()
            val fragment = AppointFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_appoint

    override fun initView(view: View) {

        // Initialises the three counters to zero; nothing else in this class updates them.
        tabView(0, 0, 0)
        tlAppoint.apply { addTab(newTab().setText("　${getString(R.string.appoint_pending)}　")) }
        tlAppoint.apply { addTab(newTab().setText("　${getString(R.string.appoint_done)}　")) }
        tlAppoint.apply { addTab(newTab().setText("　${getString(R.string.appoint_expired)}　")) }
        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not fire onTabSelected; initData issues the first request instead.
        tlAppoint.addOnTabSelectedListener(this@AppointFragment)
        if (!Tools.isPad(mActivity)) {
            tlAppoint.setTabMode(TabLayout.MODE_SCROLLABLE)
        }
        tvNoData.visibility = View.VISIBLE
        rvAppoint.layoutManager = LinearLayoutManager(context)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        appointAdapter = AppointAdapter(context, appointArrayList, R.layout.item_appoint)
        appointAdapter.state = state
        // Opens the detail screen with the tapped item's id and the current tab state; the
        // trailing placeholder row has id 0.
        appointAdapter.setOnItemClickListener { adapter, itemView, position ->
            var appointItemEntity = appointArrayList[position]
            startActivity<CourseBagDetailActivity>(
                "KEY_PARAM1" to (appointItemEntity?.id ?: 0),
                "KEY_PARAM2" to state
            )
        }
        rvAppoint.adapter = appointAdapter
    }

    override fun initData() {

        presenter = AppointPresenter(mActivity, this)
        presenter.getAppoint(page, state)
    }

    override fun initListener() {
        tvTotalNum.setOnClickListener(this)
    }

    override fun onClick(v: View) {

    }

    /**
     * Each label gets its first character at 26 dp and the remainder at 12 dp; the spans assume
     * each formatted string has at least one character.
     */
    private fun tabView(appointNum: Int, doneNum: Int, totalNum: Int) {

        val k = getString(R.string.appoint_title1, appointNum)
        var spannableString = SpannableString(k)
        spannableString.setSpan(AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 1, k.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvAppointNum.text = spannableString

        val j = getString(R.string.appoint_title2, doneNum)
        spannableString = SpannableString(j)
        spannableString.setSpan(AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 1, j.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvDoneNum.text = spannableString

        val i = getString(R.string.appoint_title3, totalNum)
        spannableString = SpannableString(i)
        spannableString.setSpan(AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 1, i.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTotalNum.text = spannableString
    }

    override fun onAppointSuccess(appoint: AppointEntity) {

        // Tags each item with the tab it was loaded for, so rows carry their state without looking
        // at the fragment.
        for (appointItem in appoint.data) {
            appointItem.state = state
        }

        // A first page clears earlier data and re-enables load-more, which an earlier short page
        // may have disabled. Later pages only stop the load-more spinner.
        if (page == 1) {
            appointArrayList.clear()
            // The synthetic view reference can be null if the view is gone when the response
            // arrives.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh()
                refreshLayout.setNoMoreData(false)
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore()
            }
        }
        // Visibility is decided from this response alone, not from the accumulated list.
        tvNoData.visibility = if (appoint.data.isEmpty()) View.VISIBLE else View.GONE
        appointArrayList.addAll(appoint.data)
        // A page shorter than 50 is treated as the last one. For example, 30 items get a blank
        // all-zero row appended and load-more switched off. An empty page adds no blank row.
        if (appoint.data.size < 50) {
            if (appoint.data.isNotEmpty()) {
                val emptyMsg = AppointItemEntity(
                    0, 0, 0, 0,
                    0, 0, 0, "", "", "", "", listOf(), 0, ClasspackageEntity(0, 0)
                )
                appointArrayList.add(emptyMsg)
            }
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(true)
                refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
            }
        }
        rvAppoint.adapter?.notifyDataSetChanged()
    }

    /**
     * Result callback without data: both spinners are stopped whichever was running, and a
     * non-empty message is shown as a toast.
     */
    override fun onAppointSuccess(success: Boolean, msg: String) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        if (msg.isNotEmpty()) {
            ToastUtils.showShortTop(msg)

        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /**
     * Switching tabs restarts paging at page 1 for the new state, e.g. the third tab (position 2)
     * requests state 3. The list is cleared only when the response arrives.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

        page = 1
        state = tab?.position?.plus(1) ?: 1
        appointAdapter.state = state
        presenter.getAppoint(page, state)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        presenter.getAppoint(page, state)
    }

    /**
     * The page number is advanced before the request, and onAppointSuccess appends the results
     * because page is now above 1.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        presenter.getAppoint(page, state)
    }
}
