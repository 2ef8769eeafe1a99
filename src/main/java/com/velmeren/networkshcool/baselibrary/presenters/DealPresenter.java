/*
 * Builds parameter maps for deal-list queries, a deal status update and a course-list query. It
 * sends each one through the shared Retrofit service on the TEACHERS_STUDENTS "v1" path and
 * reports each outcome to the matching DealView callback. Every request subscribes on the io
 * scheduler and observes on the Android main thread, so callbacks run on the UI thread. Optional
 * filters use empty strings and -1 to mean "not set", so only the values a caller supplies become
 * parameters. The presenter holds only the view and the activity, so its methods can be called in
 * any order.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealBeanEntity;
import com.velmeren.networkshcool.baselibrary.views.DealView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class DealPresenter {
    private DealView dealView;
    private Activity mActivity;

    public DealPresenter(DealView dealView, Activity activity) {
        this.dealView = dealView;
        this.mActivity = activity;
    }

    /**
     * Null or empty strings and -1 for status or course_id leave that key out. For example,
     * getDealList("", null, "x", -1, 5) sends {type=x, course_id=5, query_affect_num=1}. The
     * subscriber is built with both boolean flags set to true.
     */
    public void getDealList(String start_date, String end_date, String type, int status, int course_id) {
        Map<String, Object> hashMap = new HashMap<>();

        if (!TextUtils.isEmpty(start_date)) {
            hashMap.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            hashMap.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(type)) {
            hashMap.put("type", type);
        }
        // Only -1 is treated as "no filter", so a status of 0 is sent as a real value; the same
        // holds for course_id.
        if (status != -1) {
            hashMap.put("status", status);
        }
        if (course_id != -1) {
            hashMap.put("course_id", course_id);
        }

        // This key is added on every call, so the map is never empty even when no filter is given.
        hashMap.put("query_affect_num", 1);

        RetrofitServiceManager
                .getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getDealList(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<DealBeanEntity>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DealBeanEntity>> response) {
                        if (dealView != null) {
                            // The entity from the body goes to dealListCallback with true; on
                            // failure the same callback gets false and the int code instead.
                            dealView.dealListCallback(true, response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        if (dealView != null) {
                            dealView.dealListCallback(false, code);
                        }
                    }
                });
    }

    /**
     * Builds the same map as the five-argument overload, but both BaseSubscriber flags come from
     * sendMsg. Calling it with true therefore behaves exactly like the overload without sendMsg.
     */
    public void getDealList(String start_date, String end_date, String type, int status, int course_id, boolean sendMsg) {
        Map<String, Object> hashMap = new HashMap<>();

        if (!TextUtils.isEmpty(start_date)) {
            hashMap.put("start_date", start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            hashMap.put("end_date", end_date);
        }
        if (!TextUtils.isEmpty(type)) {
            hashMap.put("type", type);
        }
        if (status != -1) {
            hashMap.put("status", status);
        }
        if (course_id != -1) {
            hashMap.put("course_id", course_id);
        }
        hashMap.put("query_affect_num", 1);

        RetrofitServiceManager
                .getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getDealList(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<DealBeanEntity>>>(mActivity, sendMsg, sendMsg) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DealBeanEntity>> response) {
                        if (dealView != null) {
                            dealView.dealListCallback(true, response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        if (dealView != null) {
                            dealView.dealListCallback(false, code);
                        }
                    }
                });
    }

    /**
     * A null ids array is left out, and the array itself, not a copy, is stored under "ids". A
     * status of -1 is also left out. With null ids and status -1 the map is empty but the request
     * is still sent.
     */
    public void toDealList(Integer[] ids, int status) {
        Map<String, Object> hashMap = new HashMap<>();

        if (ids != null) {
            hashMap.put("ids", ids);
        }
        if (status != -1) {
            hashMap.put("status", status);
        }

        RetrofitServiceManager
                .getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .toDeal(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (dealView != null) {
                            // The response type is the raw ApiResponse, so getData() is untyped
                            // here and the view must cast it.
                            dealView.dealCallback(true, response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        if (dealView != null) {
                            dealView.dealCallback(false, code);
                        }
                    }
                });
    }


    /**
     * 获取当前用户的课程列表
     */
    public void getCourseList() {
        // Takes no parameters; the course list from the body goes to courseListCallback, or on
        // failure false and the code. Both subscriber flags are true.
        RetrofitServiceManager
                .getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getCourse()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CourseEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<CourseEntity>>> listResponse) {
                        if (dealView != null) {
                            dealView.courseListCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        if (dealView != null) {
                            dealView.courseListCallback(false, code);
                        }
                    }
                });
    }
}
