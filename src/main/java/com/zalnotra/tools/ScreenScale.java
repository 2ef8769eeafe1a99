package com.zalnotra.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes from the screen: dp to pixels, and values scaled from the 1024-unit wide design.
 */
public class ScreenScale {

    /**
     * The design is 1024 by 768 units; the height is used in getScaleValueByHeight.
     */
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
        // The longer side gives the same value in either rotation; e.g. 100 units on a 2048-pixel
        // side give 200.
        return Math.round(value * Math.max(m.widthPixels, m.heightPixels) / DESIGN_WIDTH);
    }

    /** The screen's size as it is turned now. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** A length of the 768-unit design height, in pixels of this screen's shorter side. */
    public static int getScaleValueByHeight(int value) {
        DisplayMetrics m = metrics();
        // e.g. 100 units on a 1536-pixel shorter side give 200.
        return Math.round(value * Math.min(m.widthPixels, m.heightPixels) / 768f);
    }

    public static int getStatusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such resource.
        return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
    }

    /** Scales a view tree laid out for the design size to this screen (tag: which view, for the log). */
    public static void scaleView(View view, String tag) {
        com.classroomsdk.tools.ScreenScale.scaleView(view, tag);
    }

    public static void scaleView(View view) {
        scaleView(view, view.getClass().getSimpleName());
    }

    /** This screen's longer side over the 1024-unit design width. */
    public static float getWidthScale() {
        DisplayMetrics m = metrics();
        return Math.max(m.widthPixels, m.heightPixels) / DESIGN_WIDTH;
    }
}
