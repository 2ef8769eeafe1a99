/*
 * Header that shows a fold or unfold label with a matching icon. setJobCommonFold records the
 * state and swaps the text and image. The view starts open, and that state is applied right after
 * inflation. Nothing here reacts to taps, so callers must call setJobCommonFold themselves.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velmeren.networkshcool.baselibrary.R

import kotlinx.android.synthetic.main.layout_job_fold_view.view.*

class TKJobFoldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private var isOpen = true

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.layout_job_fold_view, this)
        // This must run after inflate, because it writes to views inside the inflated layout.
        setJobCommonFold(isOpen)
    }

    /**
     * 设置折叠状态
     */
    fun setJobCommonFold(isOpen: Boolean) {
        this.isOpen = isOpen
        if (isOpen) {
            mJobOperateFoldTv.text = context.getString(R.string.hw_fold)
            mJobOperateFoldIv.setImageResource(R.drawable.ic_job_fold_close)
        }else {
            mJobOperateFoldTv.text = context.getString(R.string.hw_unfold)
            mJobOperateFoldIv.setImageResource(R.drawable.ic_job_fold_open)
        }
    }

}
