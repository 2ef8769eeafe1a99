/*
 * A bottom sheet that shows a phone number read from preferences, for use when unregistering. The
 * confirm button opens the dialer with that number on phones. On devices that ScreenTools reports
 * as a pad, it shows a toast containing the number instead. Either cancel control closes the
 * sheet.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils

class UnregisterDialog(private val mContext: Context, themeResId: Int = R.style.BottomDialog) : Dialog(mContext, themeResId) {
    /**
     * Read once at construction, so changes to the stored number after the dialog is built are not
     * shown.
     */
    private val phone = AppPrefsUtil.getUnregisterPhone()

    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_unregister)
        setCanceledOnTouchOutside(true)
        window!!.let {
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }

    private fun initData() {
        // The phone number is inserted into the unregister_result5 format string.
        findViewById<TextView>(R.id.mUnregisterPhoneTv).text = mContext.getString(R.string.unregister_result5, phone)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.mCancelBtn2).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }

        // Confirm never dismisses the dialog, so the sheet stays open behind the dialer or the
        // toast.
        findViewById<TextView>(R.id.mConfirmBtn).setOnClickListener {
            if (!ScreenTools.getInstance().isPad(mContext)) {
                val intent = Intent()
                // ACTION_DIAL only fills in the dialer and places no call, so no call permission
                // is involved.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:$phone")
                mContext.startActivity(intent)
            } else {
                ToastUtils.showShortTop(context.getString(R.string.unregister_pad_desc, phone))
            }
        }
    }
}
