package com.zalnotra.ui.activity;

import android.os.Bundle;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.room.RoomSession;

/**
 * Base of the big-class (live) rooms. saveRole/savePublishState keep the local user's role and
 * publish state to put back when the room is joined again (isNeedSaveState); isJoinRoom: a join is
 * under way; isFirstLost: the connection has not been lost since.
 */
public class LargeClassRoomActivity extends OneToManyActivity {
    public int saveRole = -1;
    public int savePublishState;
    public boolean isNeedSaveState, isJoinRoom, isFirstLost = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBigClass = true;
    }

    /** Sets the screen up once the room is joined (the local user is known); subclasses add theirs and call super. */
    public void initData() {
    }

    private boolean dataSet;

    @Override
    public void onRoomJoin() {
        if (!dataSet) {
            dataSet = true;
            initData();
        }
        super.onRoomJoin();
    }

    /** The class clock has moved on (each second once class has begun). */
    public void showTime() {
        showClassState();
    }

    /** The local user has been brought on stage. */
    public void onStageMyself() {
    }

    /** Keeps the local user's role and publish state for the next join. */
    @Override
    public void onConnectionLost() {
        if (TKRoomManager.getInstance().getMySelf() != null && isFirstLost) {
            saveRole = TKRoomManager.getInstance().getMySelf().getRole();
            savePublishState = TKRoomManager.getInstance().getMySelf().getPublishState();
            isNeedSaveState = true;
            isFirstLost = false;
        }
    }

    /** The teacher ended the class: the room is left. */
    public void acceptSignalingClassOver() {
        RoomSession.isClassBegin = false;
        onClickExitActivity();
    }

    @Override
    public void onRoomRelease() {
        isBigClass = false;
        super.onRoomRelease();
    }
}
