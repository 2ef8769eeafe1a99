package com.zalnotra.room;

import android.content.Context;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.utils.TKUserUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The class clock: the server time (unix seconds, counted on by timerAddTime once class has
 * begun), the time class began and the time since then (localTime).
 */
public class RoomOperation {
    public static Timer timerAddTime;
    public static long serviceTime;
    public static long classStartTime;
    public static long localTime;
    private static final RoomOperation INSTANCE = new RoomOperation();
    /** Class has begun once in this room (the title bar's time choice is then fixed). */
    public boolean isAlreadyBegin;

    public static RoomOperation getInstance() {
        return INSTANCE;
    }

    /** Stops the clock when the class or the room is over. */
    public static void stopClock() {
        if (timerAddTime != null) timerAddTime.cancel();
        timerAddTime = null;
        localTime = 0;
    }

    /** Whether the user already has the most trophies the room allows. */
    public boolean checkUsersBeforeSend(RoomUser user) {
        int max = RoomInfo.getInstance().getMaxtrophies();
        return max > 0 && TKUserUtil.getGifNumber(user) >= max;
    }

    /** Gives each user one more trophy (their "giftnumber"), told to everyone with the trophy's details. */
    public void sendGift(HashMap<String, RoomUser> users, Map<String, Object> trophy, Context context) {
        for (RoomUser user : users.values()) {
            Map<String, Object> props = new HashMap<>(trophy);
            props.put("giftnumber", TKUserUtil.getGifNumber(user) + 1);
            TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), props);
        }
    }
}
