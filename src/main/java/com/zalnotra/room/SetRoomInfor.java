package com.zalnotra.room;

import android.content.Context;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/** Room settings given to users as they come: each user's pen colour. */
public class SetRoomInfor {
    /** Pen colours handed out in turn (not black or white, which the board uses). */
    private static final String[] PEN_COLORS = {"#FF0000", "#FF7500", "#FFF600", "#2EA937", "#40C3FF", "#E352FF"};
    private static final SetRoomInfor INSTANCE = new SetRoomInfor();
    private int next;

    public static SetRoomInfor getInstance() {
        return INSTANCE;
    }

    /** Gives a user who has none a pen colour ("primaryColor"), told to everyone. */
    public void setUserPenColor(Context context, RoomUser user) {
        // A user who already has a colour keeps it, and next does not advance for them.
        if (user.getProperties().containsKey("primaryColor")) return;
        // Colours go round in turn, so the seventh new user gets the first colour again. next is
        // never reset, so the turn carries over from one room to the next.
        String color = PEN_COLORS[next++ % PEN_COLORS.length];
        TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "primaryColor", color);
    }
}
