package com.velmeren.networkshcool.baselibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;

/**
 * Base of the screens that can enter a lesson's room: joinRoomPresenter gets the room's details and hands
 * the completed join model to the screen's joinRoom (or joinRoomFail).
 */
public abstract class BaseJoinRoomActivity extends BaseActivity implements JoinRoomView {

    protected JoinRoomPresenter joinRoomPresenter;
    /** True while a room is being entered from this screen. */
    protected boolean isJoiningRoom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        joinRoomPresenter = new JoinRoomPresenter(this, this);
        super.onCreate(savedInstanceState);
    }
}
