/*
 * Shows a bottom sheet with edit, delete and share rows plus a cancel button. Callbacks set
 * through setListener run for the matching row, and then the dialog dismisses. setItemContentList
 * can relabel or hide rows, but each row keeps its own callback whatever its label says.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R

class HomeWorkMoreDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BottomDialog) : Dialog(mContext, themeResId) {
    /**
     * All three callbacks default to no-ops, so tapping a row before setListener only dismisses.
     */
    private var doEdit: () -> Unit = {}
    private var doDelete: () -> Unit = {}
    private var doShare: () -> Unit = {}

    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_home_work_more)
        setCanceledOnTouchOutside(true)
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp
    }

    private fun initListener() {
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            doEdit()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            doDelete()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            doShare()
            dismiss()
        }
    }

    fun setListener(doEdit: () -> Unit, doDelete: () -> Unit, doShare: () -> Unit) {
        this.doEdit = doEdit
        this.doDelete = doDelete
        this.doShare = doShare
    }

    /**
     * Labels map by position to edit, delete and share. With 2 items the share row is hidden. With
     * 1 item the label goes on the share row and the other two rows are hidden, so tapping it runs
     * doShare. An empty list changes nothing, and no branch makes a hidden row visible again.
     */
    fun setItemContentList(mPhotoList: List<String>) {
        if (mPhotoList.size >= 3) {
            findViewById<TextView>(R.id.tv_edit).text = mPhotoList[0]
            findViewById<TextView>(R.id.tv_delete).text = mPhotoList[1]
            findViewById<TextView>(R.id.tv_share).text = mPhotoList[2]
        } else if (mPhotoList.size >= 2) {
            findViewById<TextView>(R.id.tv_edit).text = mPhotoList[0]
            findViewById<TextView>(R.id.tv_delete).text = mPhotoList[1]
            findViewById<TextView>(R.id.tv_share).visibility = View.GONE
        } else if (mPhotoList.size == 1) {
            findViewById<TextView>(R.id.tv_share).text = mPhotoList[0]
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        }
    }
}
