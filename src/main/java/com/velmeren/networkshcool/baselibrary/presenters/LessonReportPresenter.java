/*
 * Loads the report for one lesson and passes it to a LessonReportView. The single request runs on
 * the IO scheduler with results on the main thread. Success gives the view the report entity and
 * failure the error message, both through lessonReportCallback with a true or false flag.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonReportEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonReportView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class LessonReportPresenter {
    private LessonReportView lessonReportView;
    private Activity mActivity;

    /**
     * The activity is kept only as the context for the subscriber.
     */
    public LessonReportPresenter(LessonReportView lessonReportView,Activity activity) {
        this.lessonReportView = lessonReportView;
        mActivity = activity;
    }

    /**
     * A blank serial returns without a request or a callback.
     */
    public void getLessonReport(String serial) {
        if (StringUtils.isBlank(serial)) {
            return;
        }
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS,"v1")
                .getLessonReport(serial)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LessonReportEntity>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LessonReportEntity>> t) {
                        if (lessonReportView != null) {
                            lessonReportView.lessonReportCallback(true, t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // The second argument is the message string here but a LessonReportEntity
                        // on success, so the view must check the flag before casting.
                        if (lessonReportView != null) {
                            lessonReportView.lessonReportCallback(false, msg);
                        }
                    }
                });
    }
}
