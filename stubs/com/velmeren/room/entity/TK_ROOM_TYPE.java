// Stand-in for the room SDK's room kinds (the room's "roomtype" property).
package com.velmeren.room.entity;

public final class TK_ROOM_TYPE {
    public static final int ONE_TO_ONE = 0;
    public static final int ONE_TO_MANY = 3;
    public static final int IM_CLASS = 10;

    private TK_ROOM_TYPE() {
    }

    /** Rooms whose messages travel over the IM channel. */
    public static boolean isIMClass(int roomType) {
        return roomType == IM_CLASS;
    }
}
