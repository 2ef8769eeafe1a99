/*
 * Password-login screen callbacks: SMS sending, password login returning a LoginEntity, a variant
 * passing the login result as a String, and a login-identity change. Every one takes a boolean
 * flag first and, except smsCallback, an error message last.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

/**
 *  密码登录
 */
public interface PwdLoginView {

    void smsCallback(boolean z, String msg);

    /**
     * 密码登录
     * @param isSucc
     * @param loginQrcodeInfoEntity
     * @param errMsg
     */
    void passwordLoginCallback(boolean isSucc, LoginEntity loginQrcodeInfoEntity, String errMsg);

    /**
     *
     * @param isSucc
     * @param loginEntity
     * @param errMsg
     */
    void passwordLoginCallbackPS(boolean isSucc, String loginEntity, String errMsg);

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity userIdentityEntity, String errMsg);
}
