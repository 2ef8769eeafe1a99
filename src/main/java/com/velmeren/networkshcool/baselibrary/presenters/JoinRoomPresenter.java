/*
 * Fills a caller's TKJoinRoomModel from lesson details fetched by serial on the v1
 * teachers-students service, then hands that same object to JoinRoomView.joinRoom. The model is
 * changed in place, so the caller's reference sees every field set here. A reply with no lesson
 * and a failed call both end in joinRoomFail with a code and a message.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.content.Context;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;

import retrofit2.Response;

/**
 * Gets a lesson's room details by serial and completes the caller's join model with them
 * (room id, serial, password, state, start time) before handing it to the view.
 */
public class JoinRoomPresenter {

    private final Context context;
    private final JoinRoomView view;

    public JoinRoomPresenter(Context context, JoinRoomView view) {
        this.context = context;
        this.view = view;
    }

    public void requestJoinRoom(String serial, TKJoinRoomModel model) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .getLessonDetail(serial)
                .compose(RxUtils.INSTANCE.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LessonInfoEntity>>>(context, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LessonInfoEntity>> response) {
                        LessonInfoEntity lesson = response.body().getData();
                        // A reply can succeed yet carry no data; that case uses the body's own
                        // result and msg as the failure.
                        if (lesson == null) {
                            view.joinRoomFail(response.body().getResult(), response.body().getMsg());
                            return;
                        }
                        model.setRoomId(lesson.getRoom_id());
                        // Falls back to the serial that was asked for when the reply has none.
                        model.setSerialId(lesson.getSerial() != null ? lesson.getSerial() : serial);
                        model.setPwd(lesson.getPwd());
                        model.setState(lesson.getState());
                        model.setStartTime(lesson.getStarttime());
                        // Only a null nickname is replaced with the lesson's; one the caller set,
                        // even an empty one, is kept.
                        if (model.getNickName() == null) model.setNickName(lesson.getNickname());
                        view.joinRoom(model);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Same argument order as the no-data case: code first, then message.
                        view.joinRoomFail(code, msg);
                    }
                });
    }
}
