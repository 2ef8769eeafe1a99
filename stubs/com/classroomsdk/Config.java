// Stand-in for the whiteboard SDK's build settings.
package com.classroomsdk;

public class Config {
    /** Where crash files are PUT (the enterprise name and file name are appended): the room's web server, once RoomClient enters a room. */
    public static String CRASH_URL = "https://crash.invalid/";
}
