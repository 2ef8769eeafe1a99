/*
 * A single shared instance with no state. Show and hide go through the system InputMethodManager,
 * and isShouldHideKeyboard tells whether a touch lies outside an input.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard: show, hide, and whether a touch outside the focused input should hide it.
 */
public class KeyBoardUtil {

    private static final KeyBoardUtil INSTANCE = new KeyBoardUtil();

    public static KeyBoardUtil getInstance() {
        return INSTANCE;
    }

    public void showKeyBoard(Context context, EditText editText) {
        // The input is made focusable and focused first, since the keyboard is requested for that
        // view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** True when v is an EditText and the touch falls outside it. */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText)) return false;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = event.getX(), y = event.getY();
        // Edges count as outside. With loc (100, 200), width 300 and height 50, a touch at x 250,
        // y 220 is inside and gives false, while x 100 or x 450 gives true.
        return !(x > loc[0] && x < loc[0] + v.getWidth() && y > loc[1] && y < loc[1] + v.getHeight());
    }
}
