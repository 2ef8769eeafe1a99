package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screen kind and orientation: tablets run in landscape, phones in portrait.
 */
public class ScreenTools {

    private static final ScreenTools INSTANCE = new ScreenTools();

    public static ScreenTools getInstance() {
        return INSTANCE;
    }

    /** A tablet is a device whose screen layout size is large or bigger. */
    public boolean isPad(Context context) {
        // The mask keeps only the size bits. Large and xlarge count as a tablet; normal and small
        // count as a phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void setLandscape(Activity activity) {
        // Sensor landscape allows either landscape side and turns with the device. Portrait,
        // below, is fixed upright.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Whether the touch lies inside the view's bounds on screen. */
    public static boolean isInView(MotionEvent ev, View view) {
        if (view == null) return false;
        int[] loc = new int[2];
        // Raw coordinates are screen-based, so they are compared with the view's on-screen
        // position. Points on the edges count as inside.
        view.getLocationOnScreen(loc);
        float x = ev.getRawX(), y = ev.getRawY();
        return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
    }
}
