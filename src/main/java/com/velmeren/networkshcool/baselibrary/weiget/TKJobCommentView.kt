/*
 * Binds one teacher remark into an inflated layout: avatar and name from the remark's teacher, a
 * star row, and the remark's text and files handed to a shared content view. The more button
 * forwards taps to a replaceable callback and starts hidden until setIsEditable(true).
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import kotlinx.android.synthetic.main.layout_job_comment_view.view.*

/**
 * A teacher's remark on one answer: who, the stars (rank is 0-based), the text and files; the more
 * button (edit, delete) shows only where the remark may be edited.
 */
class TKJobCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var onMoreClick: () -> Unit = {}

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_job_comment_view, this)
        // The lambda reads the property at tap time, so a callback set later through
        // setOnMoreClickListener is the one that runs.
        mJobCommentMore.setOnClickListener { onMoreClick() }
        setIsEditable(false)
    }

    fun setCommentData(remark: HomeworkStudentDetailEntity.Remark) {
        GlideUtils.loadHeaderImg(context, remark.teacher?.avatar, mJobCommentTeacherIv)
        mJobCommentTeacherTv.text = remark.teacher?.name
        // rank counts from 0 and the star row from 1: rank 2 shows 3 stars.
        mJobCommentStarView.setStar(remark.rank + 1, false)
        // A missing content or file list becomes empty, so the common view is never handed null
        // for them.
        mJobCommentCommonView.setCommonData(TKHomeworkDetailEntity(content = remark.content ?: "", resources = remark.resources ?: listOf()))
    }

    fun setIsEditable(isEditable: Boolean) {
        mJobCommentMore.visibility = if (isEditable) VISIBLE else GONE
    }

    fun setOnMoreClickListener(onMoreClick: () -> Unit) {
        this.onMoreClick = onMoreClick
    }
}
