/*
 * Binds each row's name, icon, size and selected mark from two lists the caller sets: the items
 * and the selected ones. Selection is tested with contains, so it uses the item's equality. The
 * setters only swap references or flags and do not refresh the list, so the caller must notify the
 * adapter afterwards. A tap always reports whether any item is selected, while a long press
 * reports itself as a selection only when both delete flags are on.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity

/**
 * The cloud-disk list: folders (type_id 1) and files. A tap reports the item; a long press, where deleting is
 * allowed (setIsShowDel, setDelType), reports it as a selection gesture. Items in setDatas2 show as selected.
 */
class NetworkDiskAdapter(private val context: Context) : RecyclerView.Adapter<NetworkDiskAdapter.Holder>() {

    /**
     * Gets the item, its adapter position at click time, and whether the gesture counts as a
     * selection.
     */
    interface NetworkDiskAdapterListener {
        fun itemOnclick(dataBean: NetworkDiskEntity.DataBean?, position: Int, isSelectFiles: Boolean)
    }

    /** The company whose disk is shown. */
    var company_id: String = ""
    /**
     * setDatas keeps the given list as is, and each later bind reads from it.
     */
    private var datas: List<NetworkDiskEntity.DataBean> = emptyList()
    private var selected: List<NetworkDiskEntity.DataBean> = emptyList()
    private var isShowDel = true
    private var delType = false
    private var listener: NetworkDiskAdapterListener? = null

    fun setNetworkDiskAdapterListener(l: NetworkDiskAdapterListener) {
        listener = l
    }

    fun setDatas(list: List<NetworkDiskEntity.DataBean>) {
        datas = list
    }

    fun setDatas2(list: List<NetworkDiskEntity.DataBean>) {
        selected = list
    }

    fun setIsShowDel(show: Boolean) {
        isShowDel = show
    }

    fun setDelType(type: Boolean) {
        delType = type
    }

    /**
     * Numeric ids become the item id; a non-numeric id falls back to the position.
     */
    override fun getItemId(position: Int) = datas[position].id.toLongOrNull() ?: position.toLong()

    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_network_disk, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = datas[position]
        holder.name.text = bean.name
        holder.icon.setImageResource(if (bean.type_id == 1) R.drawable.icon_study_folder else R.drawable.mk_ic_copy)
        // Folders show no size.
        holder.info.text = if (bean.type_id == 1) "" else bean.size
        holder.check.visibility = if (selected.contains(bean)) View.VISIBLE else View.GONE
        // The position is read when tapped, so it follows moves since binding. The third argument
        // is true whenever some item is already selected, so a tap then counts as part of a
        // selection.
        holder.itemView.setOnClickListener { listener?.itemOnclick(bean, holder.adapterPosition, selected.isNotEmpty()) }
        // The long press is consumed only when deleting is allowed and the delete type is on;
        // otherwise it returns false and is not handled here.
        holder.itemView.setOnLongClickListener {
            if (isShowDel && delType) listener?.itemOnclick(bean, holder.adapterPosition, true)
            isShowDel && delType
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.ivDiskIcon)
        val name = view.findViewById<TextView>(R.id.tvDiskName)
        val info = view.findViewById<TextView>(R.id.tvDiskInfo)
        val check = view.findViewById<ImageView>(R.id.ivDiskSelected)
    }
}
