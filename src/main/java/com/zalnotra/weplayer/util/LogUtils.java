/*
 * Sends the player's verbose, debug and error messages to Android's log, all under the single tag
 * TAG.
 */
package com.zalnotra.weplayer.util;

import android.util.Log;

/** The player's log, under one tag. */
public final class LogUtils {
    private static final String TAG = "weplayer";

    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
