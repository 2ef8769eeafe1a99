/*
 * A RelativeLayout that inflates an edit field with an optional clear button and an optional
 * "length/max" counter, both switched on by XML attributes. Construction reads the attributes
 * first and then wires listeners. After that, text and focus events go to an optional listener
 * while the widget updates the counter and the clear button. The hasFocus field is shared by the
 * focus callback and afterTextChanged to decide whether the clear button shows.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import kotlinx.android.synthetic.main.tk_view_edit_text.view.*
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class TKEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var isShowDelete: Boolean = false
    private var isShowCount: Boolean = false
    private var etMaxLength = 0
    /**
     * Mirrors the inner edit field's focus. It starts false, so initView always hides the clear
     * button.
     */
    private var hasFocus = false
    private var listener: OnEditTextListener? = null
    private val attrSet: AttributeSet? = attrs

    /**
     * initView must run first, because the listeners reach views that exist only after the layout
     * is inflated.
     */
    init {
        initView()
        initListener()
    }

    private fun initView() {
        val array = context.obtainStyledAttributes(attrSet, R.styleable.TKEditTextView)
        isShowDelete = array.getBoolean(R.styleable.TKEditTextView_isShowDelete, false)
        isShowCount = array.getBoolean(R.styleable.TKEditTextView_isShowCount, false)
        val background = array.getResourceId(R.styleable.TKEditTextView_android_background, R.drawable.bg_dialog_input_et_bg)
        // Defaults to 0, so without the attribute the counter reads "0/0".
        val maxLength = array.getInteger(R.styleable.TKEditTextView_android_maxLength, 0)
        val hint = array.getString(R.styleable.TKEditTextView_android_hint)
        array.recycle()
        etMaxLength = maxLength

        // Passing this as root attaches the layout's children here, so ivClear, editText and
        // tvCount resolve afterwards.
        inflate(context, R.layout.tk_view_edit_text, this)

        ivClear.visibility = if (hasFocus && isShowDelete) {
            if (editText.text.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }

        tvCount.visibility = if (isShowCount) VISIBLE else GONE
        if (tvCount.visibility == VISIBLE)
            tvCount.text = "0/${maxLength}"
    }

    private fun initListener() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                listener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listener?.onTextChanged(s, start, before, count)

                if (tvCount.visibility == VISIBLE)
                    // Typing "abc" with max 20 shows "3/20".
                    tvCount.text = "${s?.length}/${etMaxLength}"
            }

            override fun afterTextChanged(s: Editable?) {
                // This only shows the button. It is hidden again only by a focus change.
                if (hasFocus && s != null && s.isNotEmpty() && isShowDelete)
                    ivClear.visibility = View.VISIBLE

                listener?.afterTextChanged(s)
            }
        })

        editText.onFocusChange { v, hasFocus ->
            listener?.onFocusChange(v, hasFocus)

            // The lambda parameter shadows the field, hence the qualified this.
            this@TKEditTextView.hasFocus = hasFocus
            ivClear.visibility = if (hasFocus && isShowDelete) {
                if (editText.text.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        }

        ivClear.setOnClickListener {
            // Clearing fires the TextWatcher, so the counter drops back to "0/max".
            editText.text.clear()
        }
    }

    fun setFilters(filters: Array<out InputFilter>?) {
        editText.filters = filters
    }

    fun getText(): String = editText.text.toString()

    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface OnEditTextListener {
        fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        fun afterTextChanged(s: Editable?) {}
        fun onFocusChange(v: View?, hasFocus: Boolean) {}
    }

}
