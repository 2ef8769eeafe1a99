// Stand-in for the whiteboard SDK's build-flavour flag.
package com.classroomsdk.utils;

public class GoogleUtil {
    /** Built for the Play store. */
    public static boolean isGooglePacket = false;
}
