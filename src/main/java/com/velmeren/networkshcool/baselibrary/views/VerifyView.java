/*
 * Verification screen callbacks covering SMS sending, unbinding, login delivered as a LoginEntity
 * or as a String, identity switching and server info delivery. All but serverinfo carry a success
 * flag and an error message.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

public interface VerifyView {


    void smsCallback(boolean isSucc, String errMsg);

    void unbindCallback(boolean isSucc, String errMsg);

    /**
     * 验证码登录
     * @param isSucc
     */
    void passwordLoginCallback(boolean isSucc, LoginEntity QrcodeInfoEntity, String errMsg);

    void passwordLoginCallbackPS(boolean isSucc, String cloginEntity, String errMsg);

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity loginEntity, String errMsg);

    void serverinfo(ServerInfo serverInfo);
}
