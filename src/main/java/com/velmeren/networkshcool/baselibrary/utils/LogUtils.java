package com.velmeren.networkshcool.baselibrary.utils;

import android.util.Log;

/**
 * Log lines under the caller's tag.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        // Printed in every build at info level, with no debug check.
        Log.i(tag, msg);
    }
}
