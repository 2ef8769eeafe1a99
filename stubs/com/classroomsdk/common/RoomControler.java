// Stand-in for the whiteboard SDK's room switches, read from the room's properties.
package com.classroomsdk.common;

import com.velmeren.room.TKRoomManager;

public class RoomControler {
    /** The room uses the company's own whiteboard (room property "enterpriseCustomWhiteboard"). */
    public static boolean enterpriseCustomWhiteboard() {
        return TKRoomManager.getInstance().getRoomProperties().optBoolean("enterpriseCustomWhiteboard");
    }
}
