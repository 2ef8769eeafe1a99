/*
 * Shows a teacher picker for one appointment: a bottom sheet on phones and a full-height panel on
 * the right on tablets. The dialog acts as the presenter's AgreedCoursesView, so search, refresh
 * and load-more all call getTeaList and their results come back through onAppointTeaListSuccess,
 * which fills the adapter's backing list. Tapping a row's description or video asks for teacher
 * details, tagged 1 or 2, and onAppointTeaDetailSuccess then opens a detail dialog or plays the
 * video. Tapping elsewhere on a row moves the selection, and the OK button hands the selected
 * teacher to OnSelectTeaListener and closes the dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnotra.room.RoomClient
import com.zalnotra.ui.dialog.BaseFragmentDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.presenters.AgreedCoursePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointDialogSelectTeaAdapter
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize
import net.csdn.roundview.RoundRelativeLayout
import net.csdn.roundview.RoundTextView

/**
 * isTimeTab decides whether data is sent to getTeaList as a filter; when it is false, an empty
 * string is sent instead.
 */
class AppointTeaListDialog(var mContext1: Context, var appointId: Int, var mPresenter: AgreedCoursePresenter, var teaArrayList: List<Teacher>, var isTimeTab: Boolean, var data: String, var listener: OnSelectTeaListener) : BaseFragmentDialog(), OnRefreshLoadMoreListener, AgreedCoursesView {

    /**
     * The 1-based page sent to getTeaList; search and refresh reset it to 1, and
     * onAppointTeaListSuccess replaces the list on page 1 and appends on any later page.
     */
    var page = 1
    /**
     * Kept so that load-more goes on with the same query; refresh clears it.
     */
    private var searchKey = ""
    /**
     * The adapter is bound to this list and it is changed in place, so each change is followed by
     * a notify call; the Teacher objects are shared with teaArrayList, so isSelect changes are
     * visible to the caller.
     */
    private val teaArrayLists = ArrayList<Teacher>()
    /**
     * A userid of -1 means nothing is selected yet; onClick passes this object on as it is.
     */
    private var currentTea = Teacher(-1, 0, 0, "", "", false)
    /**
     * Remembers which teacher a detail request was made for, so the type-1 reply can build the
     * detail dialog for that teacher.
     */
    private var TeaDetail = Teacher(-1, 0, 0, "", "", false)


    override fun onStart() {
        super.onStart()
        if (!ScreenTools.getInstance().isPad(mContext1)) {
            val window = dialog!!.window!!
            val params = window.attributes
            params.dimAmount = 0.5f
            params.gravity = Gravity.BOTTOM
            // Multiplies before dividing, so integer division keeps precision: a 1624 px screen
            // gives 1624 * 648 / 812 = 1296 px.
            params.height = ScreenUtil.getScreenHeightPix(mContext1) * 648 / 812
            params.width = ScreenUtil.getScreenWidthPix(mContext1)
            window.attributes = params
        } else {
            val window = dialog!!.window!!
            val params = window.attributes
            params.dimAmount = 0.5f
            params.gravity = Gravity.RIGHT
            params.height = ScreenUtil.getScreenHeightPix(mContext1)
            params.width = ScreenUtil.dp2px(mContext, 395f)
            window.attributes = params
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_appoint_tea_list
    }

    override fun initView(view: View) {
        // OK is the only view routed to onClick, which confirms the selection.
        requireView().findViewById<RoundTextView>(R.id.rtvOk).setOnClickListener(this)
        val rrlContent = requireView().findViewById<RoundRelativeLayout>(R.id.rrlContent)
        if (!ScreenTools.getInstance().isPad(mContext1)) {
            // Rounds only the edge that faces the screen centre: the top for the bottom sheet, the
            // left for the side panel.
            rrlContent.setRadiusTop(30f)
        } else {
            rrlContent.setRadiusLeft(30f)
        }
        val layoutManager = LinearLayoutManager(mContext1)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvTeaList).layoutManager = layoutManager
        for (teacher in teaArrayList) {
            teaArrayLists.add(teacher)
        }
        val adapter = AppointDialogSelectTeaAdapter(mContext1, teaArrayLists, R.layout.item_appoint_dialog_tea)
        adapter.setOnItemClickListener { _, view1, position ->

            if (view1.id == requireView().findViewById<TextView>(R.id.tvTeaDesc).id) {
                // Ignores further taps until the detail reply clears the flag.
                if (isRequestTeaDetail) {
                    return@setOnItemClickListener
                }
                isRequestTeaDetail = true
                if (teaArrayLists[position] != null) {
                    TeaDetail = teaArrayLists[position]
                    // The last argument comes back as type in onAppointTeaDetailSuccess: 1 opens
                    // the introduction dialog, 2 plays the video.
                    mPresenter.getTeaDetail(appointId, teaArrayLists[position].userid, 1, this)
                }
            } else if (view1.id == requireView().findViewById<TextView>(R.id.tvTeaVideo).id) {
                if (isRequestTeaDetail) {
                    return@setOnItemClickListener
                }
                isRequestTeaDetail = true
                if (teaArrayLists[position] != null) {
                    TeaDetail = teaArrayLists[position]
                    mPresenter.getTeaDetail(appointId, teaArrayLists[position].userid, 2, this)
                }
            } else {
                // With no teacher recorded, any row may still carry isSelect, so every flag is
                // cleared and the whole list is redrawn; otherwise only the previous row is
                // unmarked.
                if (currentTea.userid == -1) {
                    for (teacher in teaArrayLists) {
                        if (teacher != null && teacher.isSelect) {
                            teacher.isSelect = false
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvTeaList).adapter?.notifyDataSetChanged()
                } else {
                    currentTea.isSelect = false
                    requireView().findViewById<RecyclerView>(R.id.rvTeaList).adapter?.notifyItemChanged(teaArrayLists.indexOf(currentTea))
                }
                currentTea = teaArrayLists[position]!!
                currentTea.isSelect = true
                requireView().findViewById<RecyclerView>(R.id.rvTeaList).adapter?.notifyItemChanged(position)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvTeaList).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // A first batch smaller than the page size of 50 means there is nothing more to load.
        if (teaArrayLists.size < 50) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
        // Only the IME search action starts a query; returning false leaves the editor's default
        // handling in place.
        requireView().findViewById<EditTextCustomize>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val trim = v.text.toString().trim()
                searchData(trim)
            }
            return@setOnEditorActionListener false
        }
    }

    private fun searchData(trim: String) {
        page = 1
        searchKey = trim
        // Runs at page 1, so the reply replaces the current list.
        mPresenter.getTeaList(appointId, page, if (isTimeTab) data else "", trim, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Runs whether or not a row was picked; with no pick, the listener gets the teacher whose
        // userid is -1.
        listener.onSelectTea(currentTea)
        dismissAllowingStateLoss()
    }

    override fun resolveBundle(args: Bundle) {}
    /**
     * Preselects the last teacher in the caller's list that is flagged isSelect; if none is
     * flagged, currentTea keeps userid -1.
     */
    override fun initData() {
        for (teacher in teaArrayList) {
            if (teacher?.isSelect == true) {
                currentTea = teacher
            }
        }
    }

    interface OnSelectTeaListener {
        fun onSelectTea(tea: Teacher)
    }

    override fun showDialog(manager: FragmentManager, args: Bundle?, tag: String?) {
        super.showDialog(manager, args, tag)
    }


    override fun dismiss() {
        // Clears the search text so it does not persist into the next showing.
        val s = requireView().findViewById<EditTextCustomize>(R.id.et_search).text
        s?.clear()
        super.dismiss()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh drops the search key and reloads the first page without the text
        // filter.
        page = 1
        searchKey = ""
        mPresenter.getTeaList(appointId, page, if (isTimeTab) data else "", "", this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        mPresenter.getTeaList(appointId, page, if (isTimeTab) data else "", searchKey, this)
    }

    /**
     * 获取预约老师列表成功
     */
    override fun onAppointTeaListSuccess(it: AppointTeaEntity) {
        // Page 1 stops the refresh animation and discards the old rows; later pages stop the
        // load-more animation and append.
        if (page == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            teaArrayLists.clear()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        // A full page keeps load-more on: 50 rows leave it enabled, while 37 rows disable it.
        if (it.data.size < 50) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
        teaArrayLists.addAll(it.data)
        // The empty-state label is updated only for page 1, so an empty later page leaves it
        // unchanged.
        if (page == 1 && teaArrayLists.size > 0) {
            requireView().findViewById<TextView>(R.id.tvNotTea).visibility = View.GONE
        } else if (page == 1) {
            requireView().findViewById<TextView>(R.id.tvNotTea).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.rvTeaList).adapter?.notifyDataSetChanged()
    }

    /**
     * 获取老师详情成功
     */
    override fun onAppointTeaDetailSuccess(it: AppointTeaDetail, type: Int) {
        // Cleared before the branches so that the early return for a missing video still allows
        // new taps.
        isRequestTeaDetail = false
        when (type) {
            1 -> {
                val dialog = AppointTeaDetailDialog(mContext1, appointId, TeaDetail, it.introduce)
                dialog.showDialog(fragmentManager, null, "AppointTeaDetailDialog")
            }
            2 -> {
                if (it.video.download_url.isNullOrEmpty()) {
                    return
                }
                // Needs mContext1 to be an Activity, otherwise the cast throws.
                RoomClient.getInstance().joinPlayMp4Back(mContext1 as Activity, it.video.download_url)
            }
            else -> {}
        }
    }

    /**
     * 是否正在请求老师详情
     */
    private var isRequestTeaDetail = false

    override fun onAppointTeaFreetTimeSuccess(it: MutableList<AppointTeaFreetTime>) {
        TODO("Not yet implemented")
    }

    override fun onAppointSuccess(it: Boolean, msg: String) {
        TODO("Not yet implemented")
    }

    override fun showLoading() {
        TODO("Not yet implemented")
    }

    override fun hideLoading() {
        TODO("Not yet implemented")
    }

    override fun hideSuccessLoading() {
        TODO("Not yet implemented")
    }

    override fun showFailed() {
        TODO("Not yet implemented")
    }

}
