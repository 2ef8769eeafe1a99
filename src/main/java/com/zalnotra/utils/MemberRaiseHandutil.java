/*
 * Lists the room users whose "raisehand" property counts as true, through a single shared
 * instance.
 */
package com.zalnotra.utils;

import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/** The users in the room with their hand raised (user property "raisehand"). */
public class MemberRaiseHandutil {
    private static final MemberRaiseHandutil INSTANCE = new MemberRaiseHandutil();

    public static MemberRaiseHandutil getInstance() {
        return INSTANCE;
    }

    public List<RoomUser> getRoomUsers() {
        // A new list is built on each call, so the caller may change it freely. The order follows
        // the room manager's user map.
        List<RoomUser> raised = new ArrayList<>();
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values())
            if (Tools.isTure(user.getProperties().get("raisehand"))) raised.add(user);
        return raised;
    }
}
