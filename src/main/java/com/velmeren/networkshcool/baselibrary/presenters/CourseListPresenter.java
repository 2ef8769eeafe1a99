/*
 * Fetches a filtered, paged course list from the TEACHERS_STUDENTS "v1" API and hands it to a
 * CourseListView. The request runs on the IO scheduler and the result is delivered on the Android
 * main thread. The view and activity are set once in the constructor and used by the single
 * request method.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CourseListEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class CourseListPresenter {
    private CourseListView courseListView;
    private Activity mActivity;

    public CourseListPresenter(CourseListView courseListView, Activity mActivity) {
        this.courseListView = courseListView;
        this.mActivity = mActivity;
    }

    /**
     * Sends state, page and rows as parameters. A blank state skips the request entirely, and the
     * view gets no callback. Example: getCourseList(s, 2, 10) sends state=s, page=2 and rows=10.
     */
    public void getCourseList(String state, int page, int rows) {
        if (!StringUtils.isBlank(state)) {
            Map<String, Object> params = new HashMap<>();
            params.put("state", state);
            params.put("page", page);
            params.put("rows", rows);
            // This subscriber is built with false, false, unlike the true, true passed by most
            // other presenters in this package.
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").getCourseList(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<CourseListEntity>>>(mActivity, false, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<CourseListEntity>> response) {
                            if (courseListView != null) {
                                // Unlike the other presenters, this passes the whole ApiResponse
                                // body rather than just its data, so the view gets the wrapper and
                                // not the CourseListEntity alone.
                                courseListView.courseListCallback(true, response.body());
                            }
                        }

                        @Override

                        public void onFailure(String msg, int resultCode) {
                            // Failure gives false and the error message, through the same callback
                            // that gets the body on success.
                            if (courseListView != null) {
                                courseListView.courseListCallback(false, msg);
                            }
                        }
                    })
            ;
        }

    }
}
