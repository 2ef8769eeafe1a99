/*
 * Posts the chosen identity to the v1 teachers-students service and gives the view the reply. That
 * reply is a UserIdentityEntity carrying the new token, the identity now in use and the account's
 * identity list. AccountLoginPresenter reuses this class by passing its own view's callback as the
 * ChooseIdentityView.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.views.ChooseIdentityView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Switches the signed-in user's role ("7" teacher, "8" student).
 */
public class ChooseIdentityPresenter {

    private final Activity activity;
    private final ChooseIdentityView view;

    public ChooseIdentityPresenter(Activity activity, ChooseIdentityView view) {
        this.activity = activity;
        this.view = view;
    }

    public void changeloginidentity(String identity) {
        Map<String, Object> map = new HashMap<>();
        // The identity string is sent unchanged; nothing here checks it against a list of roles.
        map.put("identity", identity);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .changeLoginIdentity(map)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UserIdentityEntity>>>(activity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserIdentityEntity>> response) {
                        // The view receives the entity with an empty message; nothing in this
                        // class keeps the token or the identity.
                        view.changeloginidentityCallback(true, response.body().getData(), "");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure gives null data and the message; the error code is not passed
                        // on.
                        view.changeloginidentityCallback(false, null, msg);
                    }
                });
    }
}
