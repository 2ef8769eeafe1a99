/*
 * Wraps two calls for a login screen. login posts the account, its type and the password to the v2
 * user service. changeloginidentity hands the role switch to a fresh ChooseIdentityPresenter. Both
 * report back through the one AccountLoginView, which therefore also serves as the
 * ChooseIdentityView callback.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.views.AccountLoginView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Password login with a phone account ("<code>-<mobile>", type 1) or an e-mail (type 2), then the role switch.
 */
public class AccountLoginPresenter {

    private final Activity activity;
    private final AccountLoginView view;

    public AccountLoginPresenter(Activity activity, AccountLoginView view) {
        this.activity = activity;
        this.view = view;
    }

    public void login(String account, int type, String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("type", type);
        // Fixed at 2, the password mode, so pwd always fills pwd_or_code as a password;
        // LoginPresenter takes the mode from its caller instead.
        map.put("mode", 2);
        map.put("pwd_or_code", pwd);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(map)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LoginEntity>>>(activity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LoginEntity>> response) {
                        // Success hands over the LoginEntity with an empty message; the server's
                        // msg is not passed on here.
                        view.accountLoginCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        view.accountLoginCallback(false, null, msg);
                    }
                });
    }

    public void changeloginidentity(String identity) {
        // The method reference makes the view's callback act as the ChooseIdentityView; a new
        // presenter is created per call and kept by nothing here.
        new ChooseIdentityPresenter(activity, view::changeloginidentityCallback).changeloginidentity(identity);
    }
}
