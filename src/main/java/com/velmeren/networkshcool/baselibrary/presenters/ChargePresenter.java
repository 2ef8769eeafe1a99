/*
 * Fetches recharge-related data over Retrofit and hands each result to a ChargeView. Each public
 * method builds any request parameters and gets the API service for the USER or TEACHERS_STUDENTS
 * path at "v1". It runs the call on RxJava's IO scheduler and delivers the outcome on the Android
 * main thread. On success the view gets true and the response body's data; on failure it gets
 * false and the error message. The view and activity are set once in the constructor and shared by
 * all requests, and the activity goes to every BaseSubscriber.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.MoneyInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MyOrderDetailEntity;
import com.velmeren.networkshcool.baselibrary.views.ChargeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ChargePresenter {
    /**
     * Receives every callback; it is assigned only in the constructor, so the null checks below
     * matter only when a null view was passed in.
     */
    private ChargeView chargeView;
    private Activity mActivity;

    public ChargePresenter(ChargeView chargeView, Activity mActivity) {
        this.chargeView = chargeView;
        this.mActivity = mActivity;
    }

    /**
     * Requests the money list and reports through moneyListCallback, with the list from the
     * response data on success or the failure message on failure.
     */
    public void getMoneyList() {
        // subscribeOn runs the request on Schedulers.io() and observeOn moves the callbacks to the
        // main thread, so the view can update its UI directly from them.
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1").getMoneyList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<MoneyInfoEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<MoneyInfoEntity>>> response) {
                        if (chargeView != null) {
                            chargeView.moneyListCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (chargeView != null) {
                            chargeView.moneyListCallback(false, msg);
                        }
                    }
                })
        ;
    }

    /**
     * Builds the order parameters and requests payment info. unit must not be null because it is
     * compared with equals, and an empty unit leaves its key out. Example: getOrder("100", "", g)
     * sends only money=100, gateway=g and way=app.
     */
    public void getOrder(String money, String unit, String gateway) {
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        if (!unit.equals("")) {
            params.put("unit", unit);
        }
        params.put("gateway", gateway);
        // way is always the literal "app" for every order sent from here.
        params.put("way", "app");
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1").getOderPayInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<MyOrderDetailEntity>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<MyOrderDetailEntity>> response) {
                        if (chargeView != null) {
                            chargeView.orderCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (chargeView != null) {
                            chargeView.orderCallback(false, msg);
                        }
                    }
                })
        ;
    }

    /**
     * Sends a new name and new start and end times, in seconds, for the class identified by id to
     * the TEACHERS_STUDENTS service. The outcome goes through orderCallback, the same callback
     * getOrder uses, with the untyped response data on success.
     */
    public void updateClass(String id, String name, long startSeconds, long endSeconds) {
        Map<String, Object> params = new HashMap<>();
        params.put("starttime", startSeconds);
        params.put("endtime", endSeconds);
        params.put("name", name);
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").updateClass(id, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (chargeView != null) {
                            chargeView.orderCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (chargeView != null) {
                            chargeView.orderCallback(false, msg);
                        }
                    }
                })
        ;
    }
}
