/*
 * Shows one row per StudentAvatarEntity in the list last given to setDatas: a circular avatar, the
 * name, a selected background and name state from isIsselected, and a finished mark from
 * isIsfinished. A tap marks only the tapped entity as selected by changing the shared entities
 * themselves. It then redraws every row and calls the listener set through
 * setOnStudentItemClickListener.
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
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

/**
 * The strip of students of a homework being marked: avatar, name, a mark once marked; the chosen
 * one is highlighted, and a tap chooses another.
 */
class StudentAvatarAdapter(private val mContext: Context) : RecyclerView.Adapter<StudentAvatarAdapter.Holder>() {
    private var datas: List<StudentAvatarEntity> = listOf()
    private var onItemClick: (StudentAvatarEntity, Int) -> Unit = { _, _ -> }

    fun setOnStudentItemClickListener(onItemClick: (StudentAvatarEntity, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    /**
     * Keeps the caller's list itself and redraws all rows, so a later tap changes the caller's own
     * entities.
     */
    fun setDatas(datas: List<StudentAvatarEntity>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_student_avatar, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val s = datas[position]
        GlideUtils.loadHeaderImg(mContext, s.avatarurl, holder.avatar)
        holder.name.text = s.studentname
        holder.name.isSelected = s.isIsselected
        holder.itemView.setBackgroundResource(if (s.isIsselected) R.color.hwb2_selected else android.R.color.transparent)
        holder.finished.visibility = if (s.isIsfinished) View.VISIBLE else View.GONE
        // Selection compares references, so only the entity that is this same object ends
        // selected, even if another has equal content. The listener gets the position this row had
        // when it was bound.
        holder.itemView.setOnClickListener {
            datas.forEach { it.setIsselected(it === s) }
            notifyDataSetChanged()
            onItemClick(s, position)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.mAvatarIv)
        val name: TextView = view.findViewById(R.id.mAvatarNameTv)
        val finished: ImageView = view.findViewById(R.id.mAvatarFinishedIv)
    }
}
