/*
 * Single callback reporting a login-identity switch with its success flag, entity and error
 * message.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

/**
 * 选择身份 视图
 */
public interface ChooseIdentityView {

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity list, String errMsg);

}
