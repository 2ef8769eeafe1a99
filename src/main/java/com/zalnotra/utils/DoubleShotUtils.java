package com.zalnotra.utils;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/** Publish states of a user's main camera (1 audio, 2 video, 3 both, 4 neither while on stage). */
public class DoubleShotUtils {
    private static final DoubleShotUtils INSTANCE = new DoubleShotUtils();

    public static DoubleShotUtils getInstance() {
        return INSTANCE;
    }

    /** Tells toId the user's new publish state. */
    public void pushNewStateMain(RoomUser user, String toId, int state) {
        TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), toId, "publishstate", state);
    }
}
