/*
 * Counts down 60 seconds in one-second ticks after an email code is sent. It keeps
 * LoginPlusActivity.canSendEmailCode false while running and true once finished, and rewrites
 * tv_send_verifycode only while loginMethod is -99987.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.os.CountDownTimer
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R

class EmailCountDownTimer(val activity: LoginPlusActivity) : CountDownTimer(60000,1000){
    override fun onFinish() {
        activity.canSendEmailCode = true
        if (activity.loginMethod==-99987) {
            activity.findViewById<TextView>(R.id.tv_send_verifycode).text = activity.resources.getString(R.string.vcodeinput_resend3)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.canSendEmailCode = false
        if (activity.loginMethod==-99987) {
            // Whole seconds left are truncated, so 59,400 ms shows as 59.
            activity.findViewById<TextView>(R.id.tv_send_verifycode).text = activity.resources.getString(R.string.vcodeinput_resend).format(millisUntilFinished/1000)
        }
    }

}
