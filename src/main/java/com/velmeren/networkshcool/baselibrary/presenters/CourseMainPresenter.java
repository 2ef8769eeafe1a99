/*
 * Fetches the current user's list of course dates from the TEACHERS_STUDENTS "v1" service and
 * reports it to the CourseMainView. The request runs on the io scheduler, and its result is
 * observed on the Android main thread, so the view callback can update UI directly. On success the
 * view gets true and the list of strings from the body. On failure it gets false and the int code.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.views.CourseMainView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class CourseMainPresenter {
    private CourseMainView courseDetailView;
    private Activity mActivity;

    public CourseMainPresenter(CourseMainView courseDetailView, Activity activity) {
        this.courseDetailView = courseDetailView;
        this.mActivity = activity;
    }

    /**
     * 获取当前用户课程时间列表
     */
    public void getCourseDate() {
        // When VariableConfig.checkIdentityFlag is true the method returns without a request, and
        // the view receives no callback at all.
        if (!VariableConfig.checkIdentityFlag) {
            RetrofitServiceManager
                    .getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .getCourseDateList()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<String>>>>(mActivity, false, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<String>>> listResponse) {
                            // The view is checked for null before each callback, so a presenter
                            // built with a null view still sends the request but drops the
                            // outcome.
                            if (courseDetailView != null) {
                                courseDetailView.courseDateCallback(true, listResponse.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String e, int code) {
                            if (courseDetailView != null) {
                                // Only the int code reaches the view here; the message string e is
                                // discarded.
                                courseDetailView.courseDateCallback(false, code);
                            }
                        }
                    });
        }
    }
}
