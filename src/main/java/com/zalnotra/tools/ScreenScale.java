package com.zalnotra.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes from the screen: dp to pixels, and values scaled from the 1024-unit wide design.
 */
public class ScreenScale {

    private static final float DESIGN_WIDTH = 1024f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getdptopx(int dp) {
        return Math.round(dp * metrics().density);
    }

    /** A length of the 1024-unit design width, in pixels of this screen's longer side. */
    public static int getScaleValueByWidth(int value) {
        DisplayMetrics m = metrics();
        return Math.round(value * Math.max(m.widthPixels, m.heightPixels) / DESIGN_WIDTH);
    }
}
