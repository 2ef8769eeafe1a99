package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import kotlinx.android.synthetic.main.layout_job_content_view.view.*

/**
 * The text of a homework or an answer: an optional hint title above it, then the title and text.
 */
class TKJobContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_job_content_view, this)
    }

    fun setContent(title: String, content: String) {
        mJobTitleTv.text = title
        // An empty title hides its line. The text shows even when empty.
        mJobTitleTv.visibility = if (title.isEmpty()) GONE else VISIBLE
        mJobContentTv.text = content
    }

    fun setJobHintTitle(isShow: Boolean) {
        mJobHintTitleTv.visibility = if (isShow) VISIBLE else GONE
    }

    /** Shows the text as written (the original). */
    fun setShowTranslate(isShow: Boolean) {
        // Hides only the text line; the title and hint title stay.
        mJobContentTv.visibility = if (isShow) VISIBLE else GONE
    }
}
