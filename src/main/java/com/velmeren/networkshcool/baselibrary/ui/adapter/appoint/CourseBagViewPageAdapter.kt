/*
 * Pager adapter with exactly two pages. Page 0 shows a pull-to-refreshable list of the package's
 * lessons, and page 1 shows the package introduction rendered from HTML. setAppointItemEntity
 * stores the entity and refills courseBagLessonList. It does not notify the adapter, so the caller
 * must trigger a rebind for new data to appear. Binding page 0 builds a fresh
 * CourseBagLessonAdapter over that same list object. Button taps, row taps and pull-to-refresh are
 * all forwarded to the GoToAppointCourseListener given at construction.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity

class CourseBagViewPageAdapter(
        var mContext: Context,
        var listener: GoToAppointCourseListener,
        var state:Int
) : RecyclerView.Adapter<CourseBagViewPageAdapter.CourseBagViewHolder>() {
    /**
     * These are the view types: uiTypeList is page 0 and uiTypeDetail is every other position.
     */
    private val uiTypeList = 1
    private val uiTypeDetail = 2
    /**
     * This stays null until setAppointItemEntity is called; until then page 1 keeps its
     * placeholder text.
     */
    private var appointItemEntity: AppointItemEntity? = null
    /**
     * This same list object is handed to each CourseBagLessonAdapter created when page 0 binds.
     */
    private var courseBagLessonList: MutableList<CourseBagLessonEntity> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseBagViewHolder {
        return if (viewType==uiTypeDetail){
            CourseBagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coursebag_detail, parent, false))
        }else{
            CourseBagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coursebag_list, parent, false))
        }

    }

    override fun onBindViewHolder(holder: CourseBagViewHolder, position: Int) {
        // Placeholder description, set on every bind. Page 1 only replaces it when the
        // introduction is non-empty.
        holder.tvDesc?.text = mContext.getString(R.string.coursebag_not_detail)
        if (position==0){
            holder.rvAppoint?.layoutManager = LinearLayoutManager(mContext)
            // A new inner adapter and click handler are created on each bind of page 0.
            val courseBagLessonAdapter = CourseBagLessonAdapter(mContext, courseBagLessonList, R.layout.item_coursebag,state)
            courseBagLessonAdapter.setOnItemClickListener {
                // Here position is the row index in courseBagLessonList and shadows the page
                // position. The cancel action fires only when is_cancel is non-zero. On
                // tvLessonState1, status 1 books the lesson and any other status opens the replay
                // by room_id. A tap elsewhere on a row opens the replay only for status 4.
                adapter, view, position ->
                    if (view.id == R.id.tvLessonState2) {
                        if (courseBagLessonList[position]?.is_cancel!=0)listener?.delectAppointCourse(courseBagLessonList[position]?.id)
                    } else if (view.id == R.id.tvLessonState1) {
                        if (courseBagLessonList[position]?.status!=1) {
                            listener?.gotoClassBack(courseBagLessonList[position]?.room_id)
                        }else{
                            listener?.goToAppointCourse(courseBagLessonList[position]?.id)
                        }
                    } else if (courseBagLessonList[position]?.status==4) {
                        listener?.gotoClassBack(courseBagLessonList[position]?.room_id)
                    }
            }
            holder.rvAppoint?.adapter = courseBagLessonAdapter
            holder.refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    listener.refreshList()
                    // The refresh indicator is closed right after the request is forwarded,
                    // without waiting for new data.
                    refreshLayout.finishRefresh()
                }

                // Load-more does nothing, so pulling up only ends when the refresh layout itself
                // gives up.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

            })
            // Placeholders are added only when real lessons exist, so a size above 0 means there
            // is at least one real lesson.
            if (courseBagLessonList.size>0){
                holder.tvNoData?.visibility = View.GONE
            }else{
                holder.tvNoData?.visibility = View.VISIBLE
            }
        }else{
            // A null introduce makes the left side null, which is not equal to false, so the
            // placeholder text remains.
            if (appointItemEntity?.introduce?.isNullOrEmpty() == false) {
                // On API N and later an image getter bound to tvDesc is passed, so embedded images
                // can be loaded; on older versions the HTML is rendered without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val fromHtml: Spanned =
                            Html.fromHtml(
                                    appointItemEntity?.introduce,
                                    /** 替换图片 **/
                                    URLImageGetter(holder.tvDesc, mContext),
                                    null
                            )
                    holder.tvDesc?.setText(fromHtml)
                    (holder.tvDesc)?.text = (holder.tvDesc)?.text
                } else {
                    holder.tvDesc?.text = Html.fromHtml(appointItemEntity?.introduce)
                }
            }
        }
    }

    /**
     * The page count is fixed at two whether or not any data has been set.
     */
    override fun getItemCount(): Int {
        return 2
    }
    override fun getItemViewType(position: Int): Int {
        return if (position==0){
            uiTypeList
        }else{
            uiTypeDetail
        }

    }
    /**
     * Each lookup can be null when the inflated layout lacks that id, which is why every use goes
     * through ?.
     */
    inner class CourseBagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDesc: TextView? = view?.findViewById(R.id.mJobContentView)
        val tvNoData: TextView? = view?.findViewById(R.id.tvNoData)
        val rvAppoint: RecyclerView? = view?.findViewById(R.id.rvAppoint)
        val refreshLayout:SmartRefreshLayout?=view?.findViewById(R.id.refreshLayout)
    }

    fun setAppointItemEntity(it: AppointItemEntity) {
        // Clearing first makes a second call replace the lessons rather than append to them.
        courseBagLessonList.clear()
        appointItemEntity = it
        courseBagLessonList.addAll(it.lessons)
        // Skipping the spacers for an empty lesson list keeps the list empty, so page 0 shows its
        // no-data view.
        if (!it.lessons.isNullOrEmpty()){
            // two blank placeholder rows (status -1) at the end of the list
            courseBagLessonList.add(CourseBagLessonEntity(0, 0, 0, -1, "", "", "", "", null))
            courseBagLessonList.add(CourseBagLessonEntity(0, 0, 0, -1, "", "", "", "", null))
        }
    }

    /**
     * Callbacks for lesson actions: booking by lesson id, replay by room id, cancelling by lesson
     * id, and reloading the list after pull-to-refresh.
     */
    interface GoToAppointCourseListener {
        fun goToAppointCourse(lesson_id: Int?)
        fun gotoClassBack(room_id: Int?)
        fun delectAppointCourse(id: Int?)
        fun refreshList()
    }
}
