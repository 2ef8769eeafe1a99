package com.zalnotra.tools;

import android.view.View;
import android.widget.Chronometer;
import android.widget.PopupWindow;

import com.zalnotra.ui.activity.TKBaseActivity;

/** Places the room's floating tool windows. */
public class PopupWindowTools {
    /** Moves a shown window by a drag offset from its place. */
    public static void movePopupWindow(PopupWindow popup, int offsetX, int offsetY) {
        // -1 keeps the window's current width and height; only its place changes.
        if (popup != null && popup.isShowing()) popup.update(offsetX, offsetY, -1, -1);
    }

    /**
     * Moves a shown window to a place given as fractions (0..1) of the room view's free space
     * (as the teacher placed it); a notch shifts it right by the notch's height.
     */
    public static void movePopupWindow(PopupWindow popup, View root, double moveX, double moveY, boolean isHaiping) {
        if (popup == null || !popup.isShowing() || root == null) return;
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        View content = popup.getContentView();
        // Free space is clamped at 0, so an oversized window sits at the view's edge; e.g. width
        // 1000, window 200 and moveX 0.5 give 400 in.
        int x = at[0] + (int) (moveX * Math.max(0, root.getWidth() - content.getMeasuredWidth()));
        int y = at[1] + (int) (moveY * Math.max(0, root.getHeight() - content.getMeasuredHeight()));
        if (isHaiping) x += TKBaseActivity.haipingHeight;
        popup.update(x, y, -1, -1);
    }

    /** The seconds a chronometer shows ("mm:ss" or "hh:mm:ss"). */
    public static int getChronometerSeconds(Chronometer chronometer) {
        int seconds = 0;
        // Each part multiplies the total by 60, so "01:02:03" gives 3723; text that is not a
        // number throws NumberFormatException.
        for (String part : chronometer.getText().toString().split(":")) seconds = seconds * 60 + Integer.parseInt(part.trim());
        return seconds;
    }
}
