// Stand-in for the whiteboard SDK's screen scaler: sizes designed for a 1024 x 768 landscape
// screen, scaled to this screen (its longer side as width).
package com.classroomsdk.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenScale {
    private static final float DESIGN_WIDTH = 1024f;
    private static final float DESIGN_HEIGHT = 768f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return Math.max(metrics().widthPixels, metrics().heightPixels);
    }

    public static int getScreenHeight() {
        return Math.min(metrics().widthPixels, metrics().heightPixels);
    }

    public static float getAndroiodDensity() {
        return metrics().density;
    }

    public static int getScaleValueByWidth(int value) {
        return Math.round(value * getScreenWidth() / DESIGN_WIDTH);
    }

    public static int getScaleValueByHeight(int value) {
        return Math.round(value * getScreenHeight() / DESIGN_HEIGHT);
    }

    /** Scales a view tree laid out in design px: sizes, margins, paddings and text sizes. tag: for the log. */
    public static void scaleView(View view, String tag) {
        if (view == null) return;
        float f = getScreenWidth() / DESIGN_WIDTH;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * f);
            if (lp.height > 0) lp.height = Math.round(lp.height * f);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(Math.round(m.leftMargin * f), Math.round(m.topMargin * f), Math.round(m.rightMargin * f), Math.round(m.bottomMargin * f));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * f), Math.round(view.getPaddingTop() * f),
                Math.round(view.getPaddingRight() * f), Math.round(view.getPaddingBottom() * f));
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getTextSize() * f);
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) scaleView(g.getChildAt(i), tag);
        }
    }
}
