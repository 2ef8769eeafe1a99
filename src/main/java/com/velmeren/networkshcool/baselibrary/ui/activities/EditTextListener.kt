/*
 * Implements the custom edit box's listener so that only focus matters. The three text-change
 * callbacks do nothing, and losing focus on an EditText hides the soft keyboard through
 * KeyBoardUtil.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize

/** The cloud-disk search box: the keyboard goes away when the box loses focus. */
class EditTextListener : EditTextCustomize.onEditTextListener {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    /**
     * The is-check smart-casts v, so focus changes on views that are not EditText are ignored.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus && v is EditText) KeyBoardUtil.getInstance().hideKeyBoard(v.context, v)
    }
}
