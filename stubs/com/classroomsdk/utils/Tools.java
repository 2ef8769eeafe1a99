// Stand-in for the whiteboard SDK's small helpers.
package com.classroomsdk.utils;

import java.util.Locale;

public class Tools {
    /** ms as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
