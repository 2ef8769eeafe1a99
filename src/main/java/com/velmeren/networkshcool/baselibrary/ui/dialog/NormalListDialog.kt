/*
 * Each LessonFilesEntity becomes a text row showing its filename; a tap hands that entity to the
 * click callback and closes the dialog. The window width comes from the constructor, and bottom
 * gravity comes only with the BottomDialog theme, so other themes keep their own placement. The
 * cancel button and touches outside also close the dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity

/**
 * A list of a lesson's files to pick one from. On phones it is a bottom sheet; on pads the caller
 * passes a centred theme and the window width (-1 = match parent).
 */
class NormalListDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.BottomDialog,
                                                 width: Int = ViewGroup.LayoutParams.MATCH_PARENT) : Dialog(context, themeResId) {
    /**
     * Starts as a no-op, so a tap before setSelectItemClickListener only closes the dialog.
     */
    private var onItemClick: (Any) -> Unit = {}

    init {
        setContentView(R.layout.dialog_select_common)
        setCanceledOnTouchOutside(true)
        window!!.apply {
            val attr = attributes
            attr.width = width
            if (themeResId == R.style.BottomDialog) attr.gravity = Gravity.BOTTOM
            attributes = attr
        }
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener { dismiss() }
    }

    fun setItemContentList(items: List<LessonFilesEntity>) {
        val container = findViewById<LinearLayout>(R.id.mSelectContainerLl)
        // A second call replaces the rows rather than adding to them.
        container.removeAllViews()
        for (file in items) {
            val row = View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            row.text = file.filename
            row.setOnClickListener {
                onItemClick.invoke(file)
                dismiss()
            }
            container.addView(row)
        }
    }

    fun setSelectItemClickListener(itemClick: (Any) -> Unit) {
        onItemClick = itemClick
    }
}
