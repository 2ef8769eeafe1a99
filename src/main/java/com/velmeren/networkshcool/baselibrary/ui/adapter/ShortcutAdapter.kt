/*
 * Shows shortcut expressions as tappable text rows taken from the base adapter's dataList. Tapping
 * a row hands its expression to the callback given to setOnItemClickListener.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalnotra.ui.live.TKBaseQARecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

class ShortcutAdapter(var mContext: Context) : TKBaseQARecyclerViewAdapter<ShortcutEntity, ShortcutAdapter.MyShortcutViewHolder>() {
    /**
     * The inflater is made once from mContext and reused for every row.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * It starts as a no-op, so taps before a listener is set do nothing.
     */
    private var onItemClick: (String) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyShortcutViewHolder {
        val view = inflater.inflate(R.layout.dialog_comment_adapter_shortcut_item, parent, false)
        return MyShortcutViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyShortcutViewHolder, position: Int) {
        // The !! throws NullPointerException if dataList holds null at this position.
        val entity = dataList[position]!!
        holder.mShortcutTv.text = entity.expression

        // The click lambda reads onItemClick when it runs, so a listener set after binding still
        // reaches rows that are already shown.
        holder.mShortcutTv.setOnClickListener { onItemClick(entity.expression) }
    }

    /**
     * Calling it with no argument puts back the no-op callback.
     */
    fun setOnItemClickListener(onItemClick: (String) -> Unit = {}) {
        this.onItemClick = onItemClick
    }

    inner class MyShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mShortcutTv: TextView = itemView.findViewById(R.id.mShortcutTv)
    }
}
