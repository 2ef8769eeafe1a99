/*
 * Sends one login request with account, type, mode and pwd_or_code to the v2 user service and
 * reports through PwdLoginView.passwordLoginCallback. Unlike AccountLoginPresenter, it takes the
 * mode from the caller and passes the server's msg on success. It sets its schedulers itself: the
 * request runs on the io scheduler and the callbacks on the Android main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.views.PwdLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 登录Presenter: logs in by password (mode 2) or by a code sent to the phone or e-mail (mode 1).
 */
@SuppressLint("CheckResult")
public class LoginPresenter {
    private final Activity mActivity;
    private final PwdLoginView mView;

    public LoginPresenter(Activity mActivity, PwdLoginView mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    /**
     * @param account phone account as "area-number" (type 1) or e-mail (type 2)
     */
    public void login(String account, int type, int mode, String pwdOrCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("type", type);
        params.put("mode", mode);
        // pwdOrCode is sent as is; whether the server reads it as a password or a code depends
        // only on mode.
        params.put("pwd_or_code", pwdOrCode);
        // unsubscribeOn(io) runs the disposal of the request on the io scheduler.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LoginEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LoginEntity>> response) {
                        mView.passwordLoginCallback(true, response.body().getData(), response.body().getMsg());
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode) {
                        // Failure gives null data and the error text; the code is not passed on.
                        mView.passwordLoginCallback(false, null, errorMsg);
                    }
                });
    }
}
