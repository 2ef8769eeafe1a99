package com.velmeren.networkshcool.baselibrary.help;

import android.os.CountDownTimer;

import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Filename:    TimeCountdown.java
 * Description: 验证码获取间隔时间倒计时
 */
public class TimeCountdown extends CountDownTimer {
    //获取间隔时间倒计时
    private MessageEvent messageEvent = new MessageEvent();
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TimeCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The flag is cleared on every tick, which blocks a new request until onFinish sets it
        // back.
        VariableConfig.verificationcode_countdown_flag = false;
        //剩余多少时间
        long seconds = millisUntilFinished /1000;
        // The same event object is reused and posted each time, so a subscriber that holds on to
        // it sees later values overwrite earlier ones.
        messageEvent.setMessage_type("event_verificationcode_countdown");
        messageEvent.setMessage(seconds);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onFinish() {
        VariableConfig.verificationcode_countdown_flag = true;
        // The cached mobile number is cleared once the wait ends, so the next request does not
        // count as a repeat for that number.
        MySPUtilsUser.getInstance().saveMobileTemp("");
        //倒计时结束
        messageEvent.setMessage_type("event_verificationcode_countdown");
        // -1 marks the end of the countdown, separate from a real remaining value such as 0.
        messageEvent.setMessage(-1L);
        EventBus.getDefault().post(messageEvent);
        LogUtils.i("NetWorkShcool", "onFinish =-= ");
    }
}
