/*
 * Binds teacher avatars for selection, sizing the name width and the avatar to 75 dp when
 * ScreenTools reports a pad and 60 dp otherwise. The avatar is rounded with a radius of 37.5 or
 * 30, half of that size, and the selected teacher is outlined. Null entries can reach binding
 * through the cast of the list, and then only the sizes change and the name is set to null.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import net.csdn.roundview.RoundImageView

class AppointSelectTeaAdapter(
    context: Context,
    data: MutableList<Teacher?>,
    layoutId: Int
) : BaseRecyclerViewAdapter<Teacher>(context, data as MutableList<Teacher>, layoutId) {
    override fun onBindData(
        holder: RecyclerViewHolder?,
        bean: Teacher?,
        position: Int
    ) {
        val tvTeaName = holder!!.getView(R.id.tvTeaName)
        val lp: ConstraintLayout.LayoutParams =
            tvTeaName.layoutParams as ConstraintLayout.LayoutParams
        lp.width = ScreenUtil.dp2px(
            mContext, if (ScreenTools.getInstance().isPad(mContext)) {
                75f
            } else {
                60f
            }
        )
        val rivAvator = holder.getView(R.id.rivAvator) as RoundImageView
        val params: ConstraintLayout.LayoutParams =
            rivAvator.layoutParams as ConstraintLayout.LayoutParams
        params.width = ScreenUtil.dp2px(
            mContext, if (ScreenTools.getInstance().isPad(mContext)) {
                75f
            } else {
                60f
            }
        )
        params.height = ScreenUtil.dp2px(
            mContext, if (ScreenTools.getInstance().isPad(mContext)) {
                75f
            } else {
                60f
            }
        )
        holder.getTextView(R.id.tvTeaName)?.text = bean?.name
        if (bean != null) {
            // Stroke is set to 1 or 0 on every bind, so a recycled row does not keep the outline
            // of a previously selected teacher.
            rivAvator.setStrokeWidth(if (bean.isSelect) 1f else 0f)
            rivAvator.radius =
                if (ScreenTools.getInstance().isPad(mContext)) 37.5f else 30f
            // Passes the same radius given to the view just above.
            GlideUtils.loadRoundImage(
                mContext,
                bean.avatar,
                rivAvator,
                if (ScreenTools.getInstance().isPad(mContext)) 37.5f else 30f
            )
        }
    }
}
