package com.velmeren.networkshcool.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.adapter.OnRoomItemClickListener;
import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;

/**
 * Base of the screens that can enter a lesson's room: joinRoomPresenter gets the room's details and hands
 * the completed join model to the screen's joinRoom (or joinRoomFail). As the listener of a lesson list's
 * rows it enters the room, and opens the lesson's detail for its playback and courseware.
 */
public abstract class BaseJoinRoomActivity extends BaseActivity implements JoinRoomView, OnRoomItemClickListener {

    protected JoinRoomPresenter joinRoomPresenter;
    /** True while a room is being entered from this screen. */
    protected boolean isJoiningRoom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, because BaseActivity.onCreate calls initData and
        // initListener, which may use the presenter.
        joinRoomPresenter = new JoinRoomPresenter(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        // Called with the same model, before the SDK enters the room.
        LocalNotifyUtils.isEnterClass(this, model);
        TKSdkApi.joinRoom(this, model);
    }

    @Override
    public void onJoinRoom(String serial, TKJoinRoomModel model) {
        // A null model, a lesson carrying no user, is ignored without any message.
        if (model != null) joinRoomPresenter.requestJoinRoom(serial, model);
    }

    @Override
    public void onJoinPlayBackRoom(String serial) {
        // Playback and both courseware previews open the same detail screen, keyed by the "serial"
        // extra.
        startActivity(new Intent(this, LessonDetailActivity.class).putExtra("serial", serial));
    }

    @Override
    public void onStuLessonPreparation(String serial) {
        onJoinPlayBackRoom(serial);
    }

    @Override
    public void onLessonPreparation(String serial) {
        onJoinPlayBackRoom(serial);
    }
}
