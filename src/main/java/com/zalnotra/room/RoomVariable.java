package com.zalnotra.room;

/**
 * Where the room in use lives and who is in it, set by RoomClient when a room is entered: the
 * room server's scheme, host and port, the room (serial) and the local user. path is the recording being
 * played back, empty in a live room.
 */
public class RoomVariable {
    /**
     * Empty strings rather than null until a room is entered, so they can be joined without a null
     * check.
     */
    public static String scheme = "";
    public static String host = "";
    public static int port;
    public static String serial = "";
    public static String userid = "";
    public static String path = "";
}
