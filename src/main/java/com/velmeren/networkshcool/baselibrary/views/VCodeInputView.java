/*
 * Verification-code screen callbacks: SMS sending, mobile and code checks, a no-argument next-step
 * signal, code login returning a LoginEntity and an identity switch. All but nextStepCallback
 * carry a success flag and error message.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

public interface VCodeInputView {

    void smsCallback(boolean isSucc, String errMsg);

    void mobileCallback(boolean isSucc, String errMsg);

    void VerificationCodeCheckCallback(boolean isSucc, String errMsg);

    void nextStepCallback();

    void verificationCodeLoginCallback(boolean isSucc, LoginEntity QrcodeInfoEntity, String errMsg);

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity loginEntity, String errMsg);
}
