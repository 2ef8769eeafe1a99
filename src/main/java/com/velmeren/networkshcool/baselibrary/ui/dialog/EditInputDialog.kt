/*
 * Shows a text-entry dialog that caps input at 100 characters and drops any typed or pasted chunk
 * that matches an emoji pattern. Construction sets the layout and window size first, then wires
 * the listeners. A text watcher keeps a count label and a clear icon in step with the field. The
 * caller registers a callback with setEditText, and the commit button passes the text to it only
 * when the text is non-empty.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R

import java.util.regex.Matcher
import java.util.regex.Pattern

class EditInputDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BaseDialog) : Dialog(mContext, themeResId){
    /**
     * Defaults to a no-op, so committing before setEditText is called only closes the dialog.
     */
    private var commit: (a:String) -> Unit = {}
    private var onItemClick: (item : String, position: Int) -> Unit = { _,_ -> }
    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_input_common)
        setCanceledOnTouchOutside(true)
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        // On tablets the panel gets its own background and a centered window whose width
        // ScreenScale derives from 300. Otherwise the window spans the full width and sits at the
        // bottom.
        if(Tools.isPad(context)){
            findViewById<ConstraintLayout>(com.velmeren.networkshcool.baselibrary.R.id.clContent)
                .setBackground(context.getDrawable(com.velmeren.networkshcool.baselibrary.R.drawable.bg_dialog_input_bg_pad))
            lp.width = ScreenScale.getScaleValueByWidth(300)
            lp.gravity = Gravity.CENTER
        }else{
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
        }
        // Writing the attributes back is what applies the width and gravity to the window.
        dialogWindow.attributes = lp
    }

    override fun show() {
        super.show()
        // The title is reset after super.show(), so this happens on every showing.
        findViewById<TextView>(R.id.tvTitle)?.text = ""
    }
    private fun initListener(){
        // Filters run in array order, so the emoji check sees each inserted chunk before the
        // 100-character cap trims it.
        findViewById<EditText>(R.id.etInput).filters = arrayOf(EditInputDialog.SpaceAndLineInputFilter(), LengthFilter(100))
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example, 12 characters gives "12/100"; the denominator matches the
                // LengthFilter limit.
                findViewById<TextView>(R.id.tvCount).text = "${s?.length}/100"
                findViewById<ImageView>(R.id.ivCloseInput).visibility = if(s?.length!! > 0)View.VISIBLE else View.GONE
            }
        })
        findViewById<ImageView>(R.id.ivCloseInput).setOnClickListener {
            findViewById<EditText>(R.id.etInput).text.clear()
        }
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.mCommitBtn).setOnClickListener {
            // Empty text skips the callback, but the dialog still dismisses.
            if(findViewById<EditText>(R.id.etInput).text.isNotEmpty())
                commit(findViewById<EditText>(R.id.etInput).text.toString())
            dismiss()
        }
    }
    fun setEditText(commit : (a:String) -> Unit){
        this.commit = commit
    }

    class SpaceAndLineInputFilter : InputFilter {
        var emoji: Pattern =
            Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
            )

        // 设置禁用表情
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence {
            // find() succeeds on a match anywhere in the chunk, so pasting a sentence with one
            // emoji inserts nothing at all. A chunk with no match is kept as plain text.
            val matcher: Matcher = emoji.matcher(source)
            return if (matcher.find()) {
                ""
            } else source.toString()
        }
    }
}
