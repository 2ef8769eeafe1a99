/*
 * Sends one name field to the v1 teachers-students createCompany call and reports through a
 * CreateCompanyView<Object>. The callback's second argument is the reply data on success and the
 * error message on failure, so the view tells them apart by the boolean.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.views.CreateCompanyView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Creates an organization with the given name for the signed-in user.
 */
public class CreateCompanyPresenter {

    private final CreateCompanyView<Object> view;
    private final Activity activity;

    public CreateCompanyPresenter(CreateCompanyView<Object> view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void createCompany(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .createCompany(params)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(activity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        view.createCallback(true, response.body().getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // The message string goes in the same Object slot that success fills with
                        // data; the error code is dropped.
                        view.createCallback(false, msg);
                    }
                });
    }
}
