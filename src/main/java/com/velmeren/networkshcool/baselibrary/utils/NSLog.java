package com.velmeren.networkshcool.baselibrary.utils;

import android.util.Log;

/**
 * Debug log lines, under the app's tag or the caller's.
 */
public class NSLog {

    private static final String TAG = "NSLog";

    public static void d(String msg) {
        // Every line goes under the single tag "NSLog" at debug level.
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
