/*
 * Shows course packages as list rows with name, used percentage, used/bought count and a state
 * label, and greys out each package whose state is not 1. getItemViewType marks entries with id 0
 * as an end-of-list row, and onCreateViewHolder inflates the matching layout. onBindData then
 * restyles both kinds of row but pads only normal rows. The public state field, set by the caller,
 * decides for all rows whether the arrow and booking button show.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnotra.tools.ScreenScale
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class AppointAdapter(context: Context?, data: MutableList<AppointItemEntity>, layoutId: Int) :
    BaseRecyclerViewAdapter<AppointItemEntity>(context, data as MutableList<AppointItemEntity>, layoutId) {
    private var TYPE_ITEM = 0
    private val TYPE_NOMOREDATE = 1
    /**
     * Read on each bind: 1 shows the arrow and booking button on all rows, and any other value
     * hides them, so rows already on screen change only when rebound.
     */
    var state = 1
    override fun onBindData(holder: RecyclerViewHolder?, bean: AppointItemEntity?, position: Int) {
        val tvCourseBagName = holder?.getTextView(R.id.tvCourseBagName)
        tvCourseBagName?.text = bean?.name
        val tvCourseBagPro = holder?.getTextView(R.id.tvCourseBagPro)
        // Integer truncation of consumed/bought: 3 of 8 gives 37.5, shown as 37%. A buy_num of 0
        // makes the division infinite, or NaN when consumes is 0 too, which toInt turns into
        // Int.MAX_VALUE or 0.
        tvCourseBagPro?.text =
            ((bean!!.consumes.toFloat() / bean.buy_num.toFloat() * 100).toInt()).toString() + "%"
        val tvCourseBagNum = holder?.getTextView(R.id.tvCourseBagNum)
        // Fills the appoint_pro format with the raw counts, for example 3/8.
        tvCourseBagNum?.text = mContext.getString(
            R.string.appointment_pro,
            bean!!.consumes.toString() + "/" + bean.buy_num
        )
        // The label names the package's state as the tabs do: 1 to book, 2 used up, 3 expired.
        holder?.getTextView(R.id.tvCourseBagState)?.text = mContext.getString(
            when (bean.state) { 2 -> R.string.appoint_done; 3 -> R.string.appoint_expired; else -> R.string.appoint_pending })
        val ivJiantou = holder?.getView(R.id.ivJiantou)
        ivJiantou?.visibility = if (state == 1) View.VISIBLE else View.GONE
        val tvAppointBt = holder?.getView(R.id.tvAppointBt)
        tvAppointBt?.visibility = if (state == 1) View.VISIBLE else View.GONE
        // Any state other than 1 draws all four texts and the divider in one grey; normal rows
        // also get the shadowless background and 15, 10, 15, 22 dp padding.
        if (bean!!.state != 1) {
            holder?.getTextView(R.id.tvCourseBagName)
                ?.textColor = mContext.getColor(R.color.color_668F92A1)
            holder?.getTextView(R.id.tvCourseBagPro)
                ?.textColor = mContext.getColor(R.color.color_668F92A1)
            holder?.getTextView(R.id.tvCourseBagNum)
                ?.textColor = mContext.getColor(R.color.color_668F92A1)
            holder?.getTextView(R.id.tvCourseBagState)
                ?.textColor = mContext.getColor(R.color.color_668F92A1)
            holder?.getView(R.id.Vline)?.backgroundColor = mContext.getColor(R.color.color_668F92A1)
            if (getItemViewType(position) == TYPE_ITEM) {
                // Padding is applied after the background because assigning a drawable background
                // can replace the view's padding with the drawable's own.
                holder?.RootView?.backgroundResource = R.drawable.lessonitembg_noyinying
                holder?.RootView?.setPadding(
                    ScreenScale.getdptopx(15), ScreenScale.getdptopx(10),
                    ScreenScale.getdptopx(15), ScreenScale.getdptopx(22)
                )
            }
        } else {
            // Each color set in the grey branch is set again here, since a recycled row may still
            // carry grey from an earlier binding.
            holder?.getTextView(R.id.tvCourseBagName)
                ?.textColor = mContext.getColor(R.color.color_black_88)
            holder?.getTextView(R.id.tvCourseBagPro)
                ?.textColor = mContext.getColor(R.color.mk_color_primary)
            holder?.getTextView(R.id.tvCourseBagNum)
                ?.textColor = mContext.getColor(R.color.color_black_45)
            holder?.getTextView(R.id.tvCourseBagState)
                ?.textColor = mContext.getColor(R.color.color_black_45)
            holder?.getView(R.id.Vline)?.backgroundColor = mContext.getColor(R.color.color_black_45)
            // Unlike the grey branch, this background also goes on end-of-list rows; only the
            // padding is kept to normal rows.
            holder?.RootView?.backgroundResource = R.drawable.lessonitembg
            if (getItemViewType(position) == TYPE_ITEM) {
                holder?.RootView?.setPadding(
                    ScreenScale.getdptopx(15), ScreenScale.getdptopx(10),
                    ScreenScale.getdptopx(20), ScreenScale.getdptopx(25)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry with id 0 is drawn with the no-more-data layout, wherever it sits in the list.
        return if (mData[position].id == 0) {
            TYPE_NOMOREDATE
        } else {
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(
                if (viewType == TYPE_ITEM) R.layout.item_appoint else R.layout.item_no_more_data,
                parent,
                false
            )
        view?.setOnClickListener(this)
        return RecyclerViewHolder(view)
    }
}
