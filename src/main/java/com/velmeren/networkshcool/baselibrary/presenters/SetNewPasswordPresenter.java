/*
 * Sends the new-password screen's three account requests: change the password, reset a forgotten
 * one, and log out. Each goes to the user service at version v1. Each request builds its
 * parameters, runs once, and reports back through the matching callback of the view given at
 * construction. Success passes the reply's data and an empty message. Failure passes null data, or
 * only the message for logout.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.UpdatePwdEntity;
import com.velmeren.networkshcool.baselibrary.views.SetNewPasswordView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Sets a new password: signed in, proven again by the password or code just verified (pwdupdate), or signed
 * out after a code check for a forgotten password (pwdReset).
 */
public class SetNewPasswordPresenter {

    private final Activity activity;
    private final SetNewPasswordView view;

    public SetNewPasswordPresenter(Activity activity, SetNewPasswordView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * mode and type are sent unchanged. pwdOrCode is the password or code the user just verified,
     * and newPwd is the password to set.
     */
    public void pwdupdate(int mode, int type, String pwdOrCode, String newPwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("mode", mode);
        map.put("type", type);
        map.put("pwd_or_code", pwdOrCode);
        map.put("new_pwd", newPwd);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").updatePwd(map)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UpdatePwdEntity>>>(activity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UpdatePwdEntity>> response) {
                        view.pwdupdateCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure gives null data, so the view must not read the entity unless the
                        // flag is true.
                        view.pwdupdateCallback(false, null, msg);
                    }
                });
    }

    /** account: "<code>-<mobile>" for a phone (type 1), the e-mail for type 2. */
    public void pwdReset(String account, int type, String code, String newPwd) {
        // Unlike pwdupdate, the user is not signed in here, so the account itself is sent together
        // with the code that was sent to it.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("type", type);
        map.put("code", code);
        map.put("new_pwd", newPwd);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").resetPwd(map)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UpdatePwdEntity>>>(activity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UpdatePwdEntity>> response) {
                        view.pwdResetCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        view.pwdResetCallback(false, null, msg);
                    }
                });
    }

    /** Ends this login on the server (after a password change the user logs in again). */
    public void logout() {
        // No parameters are sent. Both outcomes reach the view, which decides what to do after a
        // failure.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v1").logout()
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<Object>>>(activity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response) {
                        view.logoutCallback(true, "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        view.logoutCallback(false, msg);
                    }
                });
    }
}
