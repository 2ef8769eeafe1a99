/*
 * Password management callbacks: update and reset both return an UpdatePwdEntity, alongside
 * logout, forgot-password and login-identity change results, each with a success flag and error
 * message.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.UpdatePwdEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

/**
 * 设置新密码
 */
public interface SetNewPasswordView {

    void pwdupdateCallback(boolean isSucc, UpdatePwdEntity updatePwdEntity, String errMsg);

    void pwdResetCallback(boolean isSucc, UpdatePwdEntity updatePwdEntity, String errMsg);

    void logoutCallback(boolean isSucc, String errMsg);

    void forgotPwdcallback(boolean isSucc, String errMsg);

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity userIdentityEntity, String errMsg);

}
