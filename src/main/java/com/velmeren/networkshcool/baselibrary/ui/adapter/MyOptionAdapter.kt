/*
 * Binds settings rows whose label comes from a string resource, whose description turns red when
 * it reads as unfollowed, and whose divider is hidden on the last row.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyOptionEntity

/**
 * 我的选项
 */
class MyOptionAdapter(
    context: Context,
    data: MutableList<MyOptionEntity>,
    layoutId: Int
) : BaseRecyclerViewAdapter<MyOptionEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyOptionEntity, position: Int) {
        // name holds a string resource id and is resolved in the current locale.
        holder.getTextView(R.id.tv_setting_name).text = mContext.getString(bean.name)
        // The match is against the localized mk_unfollowed text. The else branch resets the color
        // to black, so a recycled row does not keep red from an earlier item.
        if (bean.extraString == mContext.getString(R.string.mk_unfollowed)) {
            holder.getTextView(R.id.tv_setting_desc).setTextColor(Color.RED)
        } else {
            holder.getTextView(R.id.tv_setting_desc).setTextColor(Color.BLACK)
        }
        holder.getTextView(R.id.tv_setting_desc).text = bean.extraString
        // Only the last row drops its divider: with 4 items, position 3 gives 3 + 1 == 4, so it is
        // GONE.
        holder.getView(R.id.view_divider).visibility =
            if (position + 1 == mData.size) View.GONE else View.VISIBLE
    }

}
