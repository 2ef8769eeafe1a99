package com.zalnotra.tools;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Small device checks for the room screens.
 */
public class Tools {

    /** A tablet is a device whose screen layout size is large or bigger. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
