/*
 * Loads a course's details, its lessons and its materials page by page, and its lesson files, and
 * reports each to a CourseDetailView. It also sends a course binding whose outcome is only logged.
 * Every request goes through RetrofitServiceManager's TEACHERS_STUDENTS service, with the version
 * set per endpoint ("v1", "v2" or "v3"). Each request runs on the IO scheduler and delivers its
 * callbacks on the Android main thread. The view and activity go to BasePresenter and are also
 * kept in this class's own fields, which the callbacks use.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourseByPageEntity;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class CourseDetailPresenter extends BasePresenter {
    /**
     * Receives all callbacks; it is null-checked before each use and assigned only in the
     * constructor.
     */
    private CourseDetailView courseDetailView;
    private Activity mActivity;

    public CourseDetailPresenter(CourseDetailView courseDetailView, Activity mActivity) {
        super(mActivity, courseDetailView);
        this.courseDetailView = courseDetailView;
        this.mActivity = mActivity;
    }

    /**
     * Fetches the full course detail for a serial from the "v2" endpoint, and the view gets the
     * CourseDetailInfoEntity data or the failure message. A blank serial sends nothing and
     * produces no callback.
     */
    public void getCourseDetail(String serial) {
        if (!StringUtils.isBlank(serial)) {
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v2").getCourseDetail(serial)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<CourseDetailInfoEntity>>>(mActivity, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<CourseDetailInfoEntity>> response) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailCallback(true, response.body().getData());
                            }
                        }

                        @Override

                        public void onFailure(String msg, int resultCode) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailCallback(false, msg);
                            }
                        }
                    })
            ;

        }
    }

    /**
     * Fetches one page of the course's lessons, always 20 rows per page, with the page number
     * passed through unchanged. A blank serial skips the request and gives no callback.
     */
    public void getCourseDetailByPage(String serial, int page) {
        if (!StringUtils.isBlank(serial)) {
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").getCourseDetailByPage(serial, page, 20)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<LessonInfoByPageEntity>>>(mActivity, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<LessonInfoByPageEntity>> response) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailByPageCallback(true, response.body().getData());
                            }
                        }

                        @Override

                        public void onFailure(String msg, int resultCode) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailByPageCallback(false, msg);
                            }
                        }
                    })
            ;
        }
    }

    /**
     * Binds the course with the given parameters. course_id must be a decimal integer string,
     * because Integer.parseInt throws NumberFormatException before any request is made. Unlike the
     * other calls this one sets no unsubscribeOn and reports nothing to the view.
     */
    public void onBindCourse(String course_id, Map<String, Object> params) {
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").onBindCourse(Integer.parseInt(course_id), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // A result of 0 only logs the server message; any other result, and any
                        // failure, produces no output.
                        if (response.body().getResult() == 0) {
                            NSLog.d(response.body().getMsg());
                        }

                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                    }
                })
        ;

    }

    /**
     * Fetches a lesson's files, with no blank check on serial. The serial is passed back with
     * every callback, so the view can tell which request a result belongs to.
     */
    public void getLessonFiles(String serial) {
        RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v2").lessonfiles(serial)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonFilesEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<LessonFilesEntity>>> response) {
                        // Any exception thrown while reading the body is caught here, so control
                        // falls through to the generic failure callback below instead of leaving
                        // onSuccess.
                        try {
                            if (!StringUtils.isBlank(response.body())) {
                                String msg = response.body().getMsg();
                                if (response.body().getResult() == 0) {
                                    if (courseDetailView != null) {
                                        courseDetailView.lessonFilesCallback(true, response.body().getData(), msg, serial);
                                    }
                                    // Returning here stops the fallback failure callback below
                                    // from also firing after a success.
                                    return;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the body is blank, the result is not 0, or reading the body
                        // threw. The view then gets false, null data and the data_wrong string
                        // resource as the message.
                        if (courseDetailView != null) {
                            courseDetailView.lessonFilesCallback(false, null, mActivity.getResources().getString(R.string.data_wrong), serial);
                        }
                    }

                    @Override

                    public void onFailure(String msg, int resultCode) {
                        if (courseDetailView != null) {
                            courseDetailView.lessonFilesCallback(false, null, msg, serial);
                        }
                    }
                })
        ;

    }

    /**
     * Fetches one page of course materials from the "v3" endpoint, 20 per page. A blank serial
     * skips the request and gives no callback.
     */
    public void getCourseMaterialByPage(String serial, int page) {
        if (!StringUtils.isBlank(serial)) {
            RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3").getCourseMaterialByPage(serial, page, 20)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<ResourseByPageEntity>>>(mActivity, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<ResourseByPageEntity>> response) {
                            if (courseDetailView != null) {
                                courseDetailView.courseMaterialByPageCallback(true, response.body().getData());
                            }
                        }

                        @Override

                        public void onFailure(String msg, int resultCode) {
                            if (courseDetailView != null) {
                                courseDetailView.courseMaterialByPageCallback(false, msg);
                            }
                        }
                    })
            ;
        }
    }
}
