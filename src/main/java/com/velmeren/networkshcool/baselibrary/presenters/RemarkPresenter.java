/*
 * Loads, submits and deletes teacher remarks on students of a course, and uploads attached files,
 * passing each outcome to a HomeworkRemarkView. Each request method checks that courseId is not
 * blank, builds a service from RetrofitServiceManager, sends the request on the io scheduler and
 * receives the result on the Android main thread. An anonymous BaseSubscriber then calls a view
 * callback with true and the response data, or with false and the error message. If courseId is
 * blank, nothing is sent and no callback fires, so the view gets no reply at all.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkStudentEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.HomeworkRemarkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The view type parameter of BasePresenter is HomeworkRemarkView, so the same view object is both
 * held by the base class and kept here under its concrete type.
 */
public class RemarkPresenter extends BasePresenter<HomeworkRemarkView> {

    /**
     * Copies of the constructor arguments, also handed to super, used to build subscribers and to
     * reach the remark callbacks directly.
     */
    private Activity mActivity;
    private HomeworkRemarkView homeworkRemarkView;

    public RemarkPresenter(Activity activity, HomeworkRemarkView baseView) {
        super(activity, baseView);
        this.mActivity = activity;
        this.homeworkRemarkView = baseView;
    }

    /**
     * 学生列表
     *
     * @param courseId
     */
    public void getStudentList(String courseId) {
        if (!StringUtils.isBlank(courseId)) {
            // subscribeOn runs the network call on an io thread, and observeOn delivers onSuccess
            // and onFailure on the main thread, so view callbacks may touch UI; unsubscribeOn
            // moves disposal work off the main thread.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .getRemarkStudents2(courseId, 1, 1, 1)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<RemarkStudentEntity>>>>
                            (mActivity, false, true) {

                        @Override
                        public void onSuccess(Response<ApiResponse<List<RemarkStudentEntity>>> response) {
                            // The first callback argument tells the view how to read the second:
                            // the student list on success, or the error message text on failure.
                            homeworkRemarkView.StudentInfoCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            homeworkRemarkView.StudentInfoCallback(false, msg);
                        }
                    });
        }
    }

    /**
     * 获取备注配置
     *
     * @param courseId
     */
    public void getRemarkConfig(String courseId) {
        if (!StringUtils.isBlank(courseId)) {
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .getRemarkConfig(courseId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>>>
                            (mActivity, false, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>> response) {
                            // Same pattern as the student list: true with the configuration list,
                            // false with the message.
                            homeworkRemarkView.RemarkConfigCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            homeworkRemarkView.RemarkConfigCallback(false, msg);
                        }
                    });
        }
    }

    /**
     * 获取老师历史备注
     *
     * @param courseId
     */
    public void getRemarkDetail(String courseId, String studentId) {
        // Only courseId is checked; studentId is passed to getRemarkDetails as given, even if
        // blank.
        if (!StringUtils.isBlank(courseId)) {
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .getRemarkDetails(courseId, studentId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<TeacherRemarkEntity>>>>(mActivity, true,
                            false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<TeacherRemarkEntity>>> response) {
                            homeworkRemarkView.RemarkDetailCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            homeworkRemarkView.RemarkDetailCallback(false, msg);
                        }
                    });
        }
    }

    /**
     * 提交新备注
     *
     * @param courseId
     */
    public void commitRemark(String courseId, List<Integer> students, List<TeacherRemarkEntity> remarks) {
        if (!StringUtils.isBlank(courseId)) {
            // The request body is a map with two keys, for example students [3, 7] and one remark
            // give {"students": [3, 7], "remark": [remark]}, so one submission applies the same
            // remarks to every listed student.
            Map<String, Object> params = new HashMap<>();
            params.put("students", students);
            params.put("remark", remarks);
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .commitRemark(courseId, params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // The untyped ApiResponse makes getData return whatever the server
                            // sent; the view receives it unchanged.
                            homeworkRemarkView.RemarkCommitCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            homeworkRemarkView.RemarkCommitCallback(false, msg);
                        }
                    });
        }
    }

    /**
     * 上传文件
     *
     * @param mImageFiles 文件
     */
    public void uploadResourceFile(List<String> mImageFiles) {
        // Delegates to the inherited uploadFile with the category "other"; unlike the other
        // methods, no course check happens and no failure callback is wired here.
        uploadFile("other", mImageFiles, object -> {
            // The view is told of success and its loading indicator is hidden only when a result
            // object arrives and the view is still set; otherwise the lambda does nothing.
            if (object != null && homeworkRemarkView != null) {
                homeworkRemarkView.RemarkUploadCallback(true, object);
                homeworkRemarkView.hideSuccessLoading();
            }
            // The lambda must return a value for its functional type, and null is returned since
            // the result carries nothing.
            return null;
        });
    }

    /**
     * 删除备注
     *
     * @param courseId
     * @param remarkId
     */
    public void deleteRemark(String courseId, String remarkId) {
        if (!StringUtils.isBlank(courseId)) {
            // As with details, only courseId is checked; remarkId goes to deleteRemark unchecked.
            RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .deleteRemark(courseId, remarkId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // Success and failure both go to RemarkDeleteCallback, distinguished
                            // by the boolean flag.
                            homeworkRemarkView.RemarkDeleteCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            homeworkRemarkView.RemarkDeleteCallback(false, msg);
                        }
                    });
        }
    }
}
