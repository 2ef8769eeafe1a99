/*
 * Requests the user's course schedule and passes it to a MyCourseView. The call runs on the IO
 * scheduler and reports on the main thread through courseProcessCallback, with true and the
 * MycourseEntity on success or false and the error message on failure.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.MycourseEntity;
import com.velmeren.networkshcool.baselibrary.views.MyCourseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class MycoursePresenter {
    private MyCourseView myCourseView;
    private Activity mActivity;

    public MycoursePresenter(MyCourseView myCourseView, Activity activity) {
        this.myCourseView = myCourseView;
        mActivity = activity;
    }

    /**
     * Takes no arguments, so the response covers whatever schedule the service returns for the
     * current session.
     */
    public void getSchedule() {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
                .getSchedule()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<MycourseEntity>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<MycourseEntity>> t) {
                        // Both callbacks are skipped if the view is null, so a presenter built
                        // with a null view sends the request and drops the result.
                        if (myCourseView != null) {
                            myCourseView.courseProcessCallback(true, t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (myCourseView != null) {
                            myCourseView.courseProcessCallback(false, msg);
                        }
                    }
                });
    }
}
