/*
 * Loads the choices a class-creation screen needs and submits new or edited classes, reporting
 * every result to a ClassCreateView. Each method calls the TEACHERS_STUDENTS "v1" API through
 * RetrofitServiceManager, subscribes on the IO scheduler and observes on the Android main thread.
 * It then calls the matching view callback with true and the response data, or with false and the
 * error message. courseListCallback and classTemplateCallback feed the pickers. createClass and
 * updateClass both report through commitCallback, so the view gets the same callback whether it
 * created a class or edited one.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.ClassInfo;
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ClassCreatePresenter {
    /**
     * Target of all callbacks; it is assigned only in the constructor, and each callback is
     * skipped when it is null.
     */
    private ClassCreateView classCreateView;
    private Activity mActivity;

    public ClassCreatePresenter(ClassCreateView classCreateView, Activity mActivity) {
        this.classCreateView = classCreateView;
        this.mActivity = mActivity;
    }

    /**
     * Requests the list of courses a class can belong to, and the view gets the
     * CourseBelongInfoEntity list from the response data.
     */
    public void getCourseList() {
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").getCourseBelongList(1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CourseBelongInfoEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<CourseBelongInfoEntity>>> response) {
                        if (classCreateView != null) {
                            classCreateView.courseListCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (classCreateView != null) {
                            classCreateView.courseListCallback(false, msg);
                        }
                    }
                })
        ;
    }

    /**
     * Requests the available class templates, and the view gets the ClassTemplate list from the
     * response data.
     */
    public void getTemplateList() {
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").getClassTemplate()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<ClassTemplate>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<ClassTemplate>>> response) {
                        if (classCreateView != null) {
                            classCreateView.classTemplateCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (classCreateView != null) {
                            classCreateView.classTemplateCallback(false, msg);
                        }
                    }
                })
        ;
    }

    /**
     * Creates a class from start and end times in seconds, optional course and template ids and a
     * name. A value of -1 for either id means none was chosen and leaves that key out of the
     * request. Example: createClass(s, e, -1, 7, "Math") sends starttime, endtime, template_id=7
     * and name, but no course_id.
     */
    public void createClass(long startSeconds, long endSeconds, int course_id, int template_id, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("starttime", startSeconds);
        params.put("endtime", endSeconds);
        if (course_id != -1) {
            params.put("course_id", course_id);
        }
        if (template_id != -1) {
            params.put("template_id", template_id);
        }
        params.put("name", name);
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").createClass(params)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ClassInfo>>>(mActivity, true, true) {
                    // On success the view gets the created ClassInfo from the response data.
                    @Override
                    public void onSuccess(Response<ApiResponse<ClassInfo>> response) {
                        if (classCreateView != null) {
                            classCreateView.commitCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (classCreateView != null) {
                            classCreateView.commitCallback(false, msg);
                        }
                    }
                })
        ;
    }


    /**
     * Edits an existing class's name and times. The id is passed separately to updateClass rather
     * than in the parameter map, and unlike createClass no course or template id is sent. The
     * response is an untyped ApiResponse, so commitCallback gets its data with no known type.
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
                        if (classCreateView != null) {
                            classCreateView.commitCallback(true, response.body().getData());
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (classCreateView != null) {
                            classCreateView.commitCallback(false, msg);
                        }
                    }
                })
        ;
    }
}
