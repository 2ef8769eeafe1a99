/*
 * Binds teacher rows for a dialog: a check mark when selected, the name, a round avatar, a label
 * saying whether an intro exists and a video button. The label and the button are both tagged with
 * the row position and given the adapter as click listener.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import net.csdn.roundview.RoundImageView

class AppointDialogSelectTeaAdapter(
    context: Context,
    data: MutableList<Teacher>,
    layoutId: Int
) : BaseRecyclerViewAdapter<Teacher>(context, data as MutableList<Teacher>, layoutId) {
    override fun onBindData(
        holder: RecyclerViewHolder?,
        bean: Teacher?,
        position: Int
    ) {
        holder!!.getView(R.id.ivSelect)?.visibility =
            if (bean?.isSelect == true) View.VISIBLE else View.GONE
        holder.getTextView(R.id.tvTeaName)?.text = bean?.name
        val rivAvator = holder.getView(R.id.rivAvator) as RoundImageView
        if (bean != null) {
            rivAvator.radius = 37.5f
            GlideUtils.loadRoundImage(mContext, bean.avatar, rivAvator, 37.5f)
        }
        holder.getTextView(R.id.tvTeaDesc).text = mContext.getString(
            if (bean?.is_intro == 1) R.string.tea_desc else R.string.tea_not_desc
        )
        holder.getView(R.id.tvTeaVideo).visibility =
            if (bean?.is_video == 1) View.VISIBLE else View.GONE
        // Only is_video 0 hides the divider, so any value other than 0 or 1 hides the video button
        // yet keeps the divider.
        holder.getView(R.id.VLine).visibility =
            if (bean?.is_video == 0) View.GONE else View.VISIBLE
        holder.getView(R.id.tvTeaDesc).tag = position
        holder.getView(R.id.tvTeaVideo).tag = position
        // The description gets the listener only when an intro exists; the video button gets it
        // even when hidden.
        if (bean?.is_intro == 1) holder.getView(R.id.tvTeaDesc).setOnClickListener(this)
        holder.getView(R.id.tvTeaVideo).setOnClickListener(this)
    }
}
