package com.zalnotra.room;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The class clock: the server time (unix seconds, counted on by timerAddTime once class has
 * begun), the time class began and the time since then (localTime).
 */
public class RoomOperation {
    /**
     * Set while class runs and counts serviceTime on; stopClock cancels it and sets it back to
     * null, so null means no clock is running.
     */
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
        // Cancel before the reference is dropped, or the timer goes on ticking with nothing left
        // to stop it. localTime returns to 0 so the next class counts from zero.
        if (timerAddTime != null) timerAddTime.cancel();
        timerAddTime = null;
        localTime = 0;
    }

    /** Whether the user already has the most trophies the room allows. */
    public boolean checkUsersBeforeSend(RoomUser user) {
        // A max of 0 or less means there is no limit, and the check is then always false.
        int max = RoomInfo.getInstance().getMaxtrophies();
        return max > 0 && TKUserUtil.getGifNumber(user) >= max;
    }

    /** Gives each user one more trophy (their "giftnumber"), told to everyone with the trophy's details. */
    public void sendGift(HashMap<String, RoomUser> users, Map<String, Object> trophy, Context context) {
        for (RoomUser user : users.values()) {
            // Each user gets a copy of the trophy details, so one user's giftnumber never lands in
            // the shared map. A user holding 2 is sent 3.
            Map<String, Object> props = new HashMap<>(trophy);
            props.put("giftnumber", TKUserUtil.getGifNumber(user) + 1);
            TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), props);
        }
    }

    /**
     * The portrait live room's hand button: a tap raises my hand (my "raisehand" property, told to
     * everyone) and the button shows it; a second tap puts it down. Only once class has begun.
     */
    public void handAction(final ImageView icon, final TextView text, final RelativeLayout button, final Activity activity) {
        button.setOnClickListener(v -> {
            // Taps before class begins do nothing, and the button keeps its look.
            if (!RoomSession.isClassBegin) return;
            boolean raise = !Tools.isTure(TKUserUtil.mySelf().getProperties().get("raisehand"));
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "raisehand", raise);
            text.setText(raise ? R.string.tk_vlive_hand_raised : R.string.raise);
            text.setTextColor(ContextCompat.getColor(activity, raise ? R.color.color_BA4803_ : R.color.color_80ffffff));
        });
    }
}
