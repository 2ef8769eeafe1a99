/*
 * Forgot-password callbacks: SMS sending result and mobile number check result.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface ForgetPwdView {

    void smsCallback(boolean isSucc, String errMsg);

    void checkMobileCallback(boolean isSucc, boolean resourceBoolean, String errMsg);
}
