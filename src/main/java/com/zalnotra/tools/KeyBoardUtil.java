/*
 * Converts between dp and pixels with the context's display density, rounding to the nearest
 * pixel, and hides the soft keyboard from a view's window when both the input service and the view
 * exist.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * dp/px conversion and the soft keyboard, for the room screens.
 */
public class KeyBoardUtil {

    public static int dp2px(Context context, float dp) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
