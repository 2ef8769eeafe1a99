/*
 * Sends one request that activates a lesson recording, named by its serial and name, and reports
 * the outcome through a single view callback. The view and context are given at construction, and
 * nothing is kept between calls.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.content.Context;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;

import retrofit2.Response;

/**
 * Asks the server to make a lesson's recording available for playback (state 10 recordings).
 */
public class RecordActivePresenter {

    private final RecordActiveView<Object> view;
    private final Context context;

    public RecordActivePresenter(RecordActiveView<Object> view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** Success hands the reply's data to the view; failure hands it the message. */
    public void activeRecord(String serial, String name) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .activeRecord(serial, name)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(context, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // The same Object parameter carries the reply's data on success and the
                        // error text on failure, so the view has to read the boolean first to know
                        // which one it holds.
                        view.activeCallback(true, response.body().getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        view.activeCallback(false, msg);
                    }
                });
    }
}
