/*
 * Personal settings callbacks with empty default bodies, so an implementer overrides only those it
 * needs: user info, version update, eye protection and logout. All but the eye-protection callback
 * carry an error message next to the success flag.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;

public interface PersonalSettingsView {

    default void userInfoCallback(boolean isSucc, UserInfoEntity userInfoEntity, String errMsg){

    }

    /**
     * 版本更新回调
     * @param isSucc
     * @param sysVersionEntity
     * @param errMsg
     */
    default void sysversionCallback(boolean isSucc, SysVersionEntity sysVersionEntity, String errMsg){

    }

    default void eyeProtectionCallback(boolean isSucc){

    }

    /**
     * 退出
     * @param isSucc
     * @param errMsg
     */
    default void logoutCallback(boolean isSucc, String errMsg){

    }
}
