/*
 * Fetches lesson data from the teachers/students API and hands each result to a LessonDetailView.
 * Covered data: lesson details, a paged student list, playback-room links, lesson files, binding a
 * course, deleting a lesson and removing a student. Each public method builds one Retrofit
 * request, subscribes a BaseSubscriber, and forwards the outcome to one view callback. The
 * requests share no state beyond the context and view fields, so they can be called in any order
 * and may overlap. Several success paths call the view only when the body's result code is 0;
 * otherwise no callback fires.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.content.Context;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.JoinPlaybackRoomEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class LessonDetailPresenter extends BasePresenter<LessonDetailView> {

    /**
     * Stored here as well as passed to super so the anonymous subscribers below can reach the
     * context and view directly.
     */
    private Context mContext;
    private LessonDetailView lessonDetailView;

    public LessonDetailPresenter(Context context, LessonDetailView lessonDetailView) {
        super(context, lessonDetailView);
        this.mContext = context;
        this.lessonDetailView = lessonDetailView;
    }

    /**
     * A blank serial returns at once with no request and no callback, so the view must not wait
     * for a result in that case.
     */
    public void getLessonDetail(String serial) {
        if (StringUtils.isBlank(serial)) {
            return;
        }
        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, so the view callbacks may touch UI directly.
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getLessonDetail(serial)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LessonInfoEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LessonInfoEntity>> t) {
                        if (lessonDetailView != null) {
                            // The second argument differs by outcome: the LessonInfoEntity on
                            // success, the error message string on failure.
                            lessonDetailView.lessonDetailCallback(true, t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (lessonDetailView != null) {
                            lessonDetailView.lessonDetailCallback(false, msg);
                        }
                    }
                });
    }

    /**
     * Fetches one page of the lesson's students, with attendance and remarks included; a blank
     * serial sends nothing.
     */
    public void getStudentList(final String serial, int page) {
        if (StringUtils.isBlank(serial)) {
            return;
        }
        Map<String,Object> data = new HashMap<>();
        data.put("show_attendance",1);
        data.put("show_remark",1);
        data.put("page",page);
        // Page size is fixed at 15, so page 3 asks the server for students 31 to 45.
        data.put("rows",15);
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getLessonStuList(serial,data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LessonStuEntity>>>(mContext, false, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LessonStuEntity>> t) {
                        // A missing body or a nonzero result code ends silently, without calling
                        // getStuList or onErrorMsg.
                        if (t.body() != null && t.body().getResult() == 0) {
                            lessonDetailView.getStuList(t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        lessonDetailView.onErrorMsg(msg);
                    }
                });
    }


    /**
     * Unlike the methods above, this one sends the request even for a blank serial.
     */
    public void requestJoinPlaybackRoom(String serial) {

        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .joinPlaybackRoom(serial)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(
                        new BaseSubscriber<Response<ApiResponse<List<JoinPlaybackRoomEntity>>>
                                >(mContext, true, true) {
                            @Override
                            public void onSuccess(final Response<ApiResponse<List<JoinPlaybackRoomEntity>>> t) {

                                List<JoinPlaybackRoomEntity> entities = t.body().getData();
                                List<TKJoinBackRoomModel> models = new ArrayList<>();
                                // A null or empty list is not an error: the view still gets true
                                // with an empty model list.
                                if (entities != null && !entities.isEmpty()) {
                                    for (int i = 0; i < entities.size(); i++) {
                                        JoinPlaybackRoomEntity entity = entities.get(i);
                                        // Entities are converted in server order, so models.get(i)
                                        // matches entities.get(i).
                                        TKJoinBackRoomModel model = mapEntityToModel(entity);
                                        models.add(model);
                                    }
                                }
                                lessonDetailView.joinPlaybackRoom(true, models);
                            }

                            // Failures produce no view callback here, so the view gets nothing
                            // back when the request fails.
                            @Override
                            public void onFailure(String msg, int code) {
                            }
                        }
                );


    }

    /**
     * Copies the seven playback fields one to one from the API entity into the model used by the
     * core library; any field added to both types must be copied here too.
     */
    private TKJoinBackRoomModel mapEntityToModel(JoinPlaybackRoomEntity entity) {
        TKJoinBackRoomModel model = new TKJoinBackRoomModel();
        model.setRoomId(entity.getRoom_id());
        model.setName(entity.getName());
        model.setTitle(entity.getTitle());
        model.setUrl(entity.getUrl());
        model.setMp4url(entity.getMp4url());
        model.setM4aurl(entity.getM4aurl());
        model.setState(entity.getState());
        return model;
    }

    /**
     * Integer.parseInt runs before the request is built, so a non-numeric or null courseSerial
     * throws a NumberFormatException to the caller and no request is sent.
     */
    public void onBindCourse(String courseSerial, Map<String, Object> data) {

        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .onBindCourse(Integer.parseInt(courseSerial), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> t) {
                        // The only effect of success is logging the server message when the result
                        // is 0; neither outcome reaches the view.
                        if (t.body().getResult() == 0) {
                            NSLog.d(t.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                    }
                });
    }

    public void deleteClass(String lessonSerial) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .deleteClass(lessonSerial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> t) {
                        // Both branches pass true with the whole body, so the view has to read the
                        // body's result code itself to tell a rejected delete from a completed
                        // one.
                        if (t.body().getResult() == 0) {
                            if (lessonDetailView != null) {
                                lessonDetailView.deleteClassCallback(true, t.body());
                            }
                        } else {
                            if (lessonDetailView != null) {
                                lessonDetailView.deleteClassCallback(true, t.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (lessonDetailView != null) {
                            // Transport failure reports false, with the message string in
                            // place of the body.
                            lessonDetailView.deleteClassCallback(false, msg);
                        }
                    }
                });
    }

    /**
     * Uses the v2 service path, while the other requests here use v1.
     */
    public void getLessonFiles(final String lessonSerial) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v2")
                .lessonfiles(lessonSerial)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonFilesEntity>>>>(mContext, true,
                        true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<LessonFilesEntity>>> t) {
                        // Any exception while reading the body is printed and then falls through
                        // to the failure callback below, like a blank body or a nonzero result.
                        try {
                            if (!StringUtils.isBlank(t.body())) {
                                String msg = t.body().getMsg();
                                if (t.body().getResult() == 0) {
                                    // The return skips the generic failure call; lessonSerial is
                                    // echoed so the view can match the reply to the lesson it
                                    // asked about.
                                    lessonDetailView.lessonFilesCallback(true, t.body().getData(), msg,lessonSerial);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Failures detected here send the localized data_wrong string, while
                        // transport failures below pass the subscriber's own message.
                        lessonDetailView.lessonFilesCallback(false, null,mContext.getResources().getString(R.string.data_wrong),lessonSerial);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        lessonDetailView.lessonFilesCallback(false, null, msg,lessonSerial);
                    }
                });
    }

    /**
     * pos is not sent to the server; it is only handed back on success so the view can find which
     * row was removed.
     */
    public void deleteStu(final String serial, String uid,final int pos){

        Map<String,Object> data = new HashMap<>();
        // The API takes an array of student ids; this call always sends exactly one.
        data.put("students",new String[]{uid});

        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .deleteStudent(serial,data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> t) {
                        // A body with a nonzero result gives no callback at all.
                        if (t.body() != null
                                && t.body().getResult() == 0) {
                            lessonDetailView.deleteStuCallback(true,pos,"");
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // On failure the position is reported as -1, since no row was removed.
                        lessonDetailView.deleteStuCallback(false,-1,msg);
                    }
                });


    }

}
