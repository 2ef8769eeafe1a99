// Part of the room SDK stand-in: the room manager as the SDK's own code sees it.
package com.velmeren.room;

public class TKRoomManagerImpl extends TKRoomManager {
    TKRoomManagerImpl() {
    }

    public static TKRoomManagerImpl getInstance() {
        return (TKRoomManagerImpl) TKRoomManager.getInstance();
    }

    /** The room's "roomtype" property (see TK_ROOM_TYPE); -1 when not in a room. */
    public int getRoomType() {
        return room == null ? -1 : room.properties.optInt("roomtype");
    }
}
