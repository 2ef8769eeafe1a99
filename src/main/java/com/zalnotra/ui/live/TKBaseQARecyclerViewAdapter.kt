package com.zalnotra.ui.live

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over one list; setData replaces the list and redraws.
 */
abstract class TKBaseQARecyclerViewAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var dataList: MutableList<T> = mutableListOf()

    fun setData(list: List<T>?) {
        // Copies the given list, so later changes by the caller do not show here; null gives an
        // empty list.
        dataList = list?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size
}
