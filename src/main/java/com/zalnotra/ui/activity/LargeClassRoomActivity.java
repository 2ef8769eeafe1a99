package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.room.RoomMediaManager;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.holder.VideoItemToMany;


import java.util.Map;

/**
 * Base of the big-class (live) rooms. saveRole/savePublishState keep the local user's role and
 * publish state to put back when the room is joined again (isNeedSaveState); isJoinRoom: a join is
 * under way; isFirstLost: the connection has not been lost since.
 */
public class LargeClassRoomActivity extends OneToManyActivity {
    /**
     * Stays -1 until a connection loss has saved a role.
     */
    public int saveRole = -1;
    public int savePublishState;
    public boolean isNeedSaveState, isJoinRoom, isFirstLost = true;
    /** Extra height and width a video tile's frame adds around its 4:3 picture (none here). */
    public int marginNewHid, marginNewWid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so it stays true for other screens until onRoomRelease clears it.
        isBigClass = true;
    }

    /** Sets the screen up once the room is joined (the local user is known); subclasses add theirs and call super. */
    public void initData() {
    }

    private boolean dataSet;

    @Override
    public void onRoomJoin() {
        // initData runs on the first join only, before the base join handling. Rejoins after a
        // lost connection skip it.
        if (!dataSet) {
            dataSet = true;
            initData();
        }
        super.onRoomJoin();
    }

    /** The class clock has moved on (each second once class has begun). */
    public void showTime() {
        super.showTime();
        showClassState();
    }

    /** The local user has been brought on stage. */
    public void onStageMyself() {
    }

    /** Keeps the local user's role and publish state for the next join. */
    @Override
    public void onConnectionLost() {
        // Only the first loss saves. Nothing here sets isFirstLost back, so later losses keep the
        // state from before the first one.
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
        // Cleared before the base release runs.
        isBigClass = false;
        super.onRoomRelease();
    }

    /** Hears a user while they publish audio (publish state 1 or 3). */
    public void changeUserState(RoomUser user) {
        // States 0 (off stage) and 2 (video only) stop the user's audio.
        if (user.getPublishState() == 1 || user.getPublishState() == 3) RoomMediaManager.getInstance().playAudio(user.getPeerId());
        else doUnPlayAudio(user.getPeerId());
    }

    public void doUnPlayAudio(String peerId) {
        RoomMediaManager.getInstance().unPlayAudio(peerId);
    }

    /** A tile dragged off its place is back in line. */
    public void resetVideoitemMoved(VideoItemToMany item) {
        item.isDrag = false;
    }

    /** A tile stops showing its user. */
    public void resetVideoitem(VideoItemToMany item) {
        doUnPlay(item);
    }

    /** A file shared as a stream (state 1 shared, 0 stopped) shows over the board while shared. */
    public void onShareFileState(String peerId, int state, Map<String, Object> attrs) {
        // Any state other than 1 hides the share view.
        mRootHolder.fl_share_screen.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
