package com.zalnotra.utils;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ui.holder.VideoItemToMany;

/** Publish states of a user's main camera (1 audio, 2 video, 3 both, 4 neither while on stage). */
public class DoubleShotUtils {
    private static final DoubleShotUtils INSTANCE = new DoubleShotUtils();

    public static DoubleShotUtils getInstance() {
        return INSTANCE;
    }

    /** Tells toId the user's new publish state. */
    public void pushNewStateMain(RoomUser user, String toId, int state) {
        // This sets the same "publishstate" property as pushNewState, on the user's peer id.
        TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), toId, "publishstate", state);
    }

    /** Tells toId the user's new publish state (of the user's devices as a whole). */
    public void pushNewState(RoomUser user, String toId, int state) {
        TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), toId, "publishstate", state);
    }

    /** The user a video tile shows; its key is "peerId" or "peerId:camera" (userOnly drops the camera). */
    public String getUserId(VideoItemToMany item, boolean userOnly) {
        String key = item.getPeerid();
        // The key is cut at the first colon: with userOnly, "abc:cam2" gives "abc". A key with no
        // colon, or userOnly false, is returned whole.
        return userOnly && key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
    }
}
