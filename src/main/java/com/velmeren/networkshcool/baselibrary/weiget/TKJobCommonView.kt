package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import kotlinx.android.synthetic.main.layout_job_common_view.view.*

/**
 * A homework, an answer or a remark: its text (TKJobContentView) and files (TKJobMediaView), with a
 * fold label that hides and shows the files. A comment carries its own text field, so its text view
 * is hidden.
 */
class TKJobCommonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    // Files start shown; the first tap on the fold label hides them.
    private var isOpen = true

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_job_common_view, this)
        mJobFoldView.setOnClickListener {
            isOpen = !isOpen
            // The label and the files change together so they always agree.
            mJobFoldView.setJobCommonFold(isOpen)
            mJobMediaView.visibility = if (isOpen) VISIBLE else GONE
        }
    }

    // Hides the whole text view, title and hint title included.
    fun setIsCommentType(isCommentType: Boolean) {
        mJobContentView.visibility = if (isCommentType) GONE else VISIBLE
    }

    fun setIsEditable(isEditable: Boolean) {
        // Only types 1 or 0 come from here. Type 2, for correcting, has to be set on the media
        // view itself.
        mJobMediaView.setEditType(if (isEditable) 1 else 0)
    }

    fun setCommonData(data: TKHomeworkDetailEntity) {
        mJobContentView.setContent(data.title, data.content)
        mJobMediaView.setResourceData(data.resources)
    }

    fun setShowFold(isShow: Boolean) {
        mJobFoldView.visibility = if (isShow) VISIBLE else GONE
    }
}
