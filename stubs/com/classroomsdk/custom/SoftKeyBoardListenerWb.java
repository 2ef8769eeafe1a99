// Stand-in for the whiteboard SDK's soft keyboard watcher.
package com.classroomsdk.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyBoardListenerWb {
    /** Whether the soft keyboard covers the window's bottom (more than a fifth of it). */
    public static boolean isSoftShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && height - visible.bottom > height / 5;
    }
}
