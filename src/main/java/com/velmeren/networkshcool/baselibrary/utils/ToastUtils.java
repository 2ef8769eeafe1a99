/*
 * Shows short toasts through the application object in TKBaseApplication.myApplication, so callers
 * need no context; the resource overloads load the string and hand it to showShortToastFromText.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.velmeren.networkshcool.baselibrary.TKBaseApplication;

/**
 * Short toasts from anywhere, shown through the application context.
 */
public class ToastUtils {

    public static void showShortTop(String text) {
        Toast toast = Toast.makeText(TKBaseApplication.myApplication, text, Toast.LENGTH_SHORT);
        // Pinned to the top centre, 120 pixels (not dp) below the top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
        toast.show();
    }

    public static void showShortToastFromText(String text, int type) {
        Toast.makeText(TKBaseApplication.myApplication, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastFromRes(int resId) {
        showShortToastFromText(TKBaseApplication.myApplication.getString(resId), 0);
    }

    public static void showShortToastFromRes(int resId, int type) {
        showShortToastFromText(TKBaseApplication.myApplication.getString(resId), type);
    }
}
