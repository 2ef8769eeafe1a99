/*
 * Callbacks for the outcome of an account login and of a login-identity change, each carrying a
 * success flag, the returned entity and an error message.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;

/**
 *    Login View
 */
public interface AccountLoginView {

    void accountLoginCallback(boolean isSucc, LoginEntity loginEntity, String errMsg);

    void changeloginidentityCallback(boolean isSucc, UserIdentityEntity userIdentityEntity, String errMsg);

}
