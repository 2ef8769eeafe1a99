/*
 * Loads the list of country dialling codes from the USER "v1" API and passes it to a
 * CountryAreaView through CountryCodeCallback. The request runs on the IO scheduler and the result
 * is delivered on the main thread. On success the view gets true, the list and the server's
 * message; on failure it gets false, null data and the error message.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CountryAreaEntity;
import com.velmeren.networkshcool.baselibrary.views.CountryAreaView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class CountryAreaPresenter {
    private Activity mActivity;
    private CountryAreaView countryAreaView;

    public CountryAreaPresenter(Activity context, CountryAreaView countryAreaView) {
        this.mActivity = context;
        this.countryAreaView = countryAreaView;
    }

    /**
     * 区号
     */
    public void getCountryCodeDatas() {

        // This BaseSubscriber is built with true, false, unlike the true, true used by most other
        // presenters in this package.
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v1").countrycode()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CountryAreaEntity>>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<CountryAreaEntity>>> response) {
                        List<CountryAreaEntity> data = response.body().getData();

                        // No null check guards countryAreaView in either callback, so the
                        // presenter must be built with a non-null view.
                        countryAreaView.CountryCodeCallback(true, data, response.body().getMsg());

                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        countryAreaView.CountryCodeCallback(false, null, msg);
                    }
                });

    }

}
