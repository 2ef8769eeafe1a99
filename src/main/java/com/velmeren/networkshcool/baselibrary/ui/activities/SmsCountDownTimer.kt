/*
 * Counts down 60 seconds in one-second ticks after a phone code is sent. It keeps
 * LoginPlusActivity.canSendPhoneCode false while running and true once finished, and changes the
 * button text only when loginMethod is -99990.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.os.CountDownTimer
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R

/**
 * 验证码发送倒计时
 */
class SmsCountDownTimer (val activity: LoginPlusActivity): CountDownTimer(60000,1000) {
    override fun onFinish() {
        activity.canSendPhoneCode=true
        if (activity.loginMethod==-99990) {
            activity.findViewById<TextView>(R.id.tv_send_verifycode).text = activity.resources.getString(R.string.vcodeinput_resend3)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.canSendPhoneCode=false
        if (activity.loginMethod==-99990) {
            // Shows millisUntilFinished/1000 truncated, so 59,400 ms gives 59.
            activity.findViewById<TextView>(R.id.tv_send_verifycode).text = activity.resources.getString(R.string.vcodeinput_resend).format(millisUntilFinished/1000)
        }
    }
}
