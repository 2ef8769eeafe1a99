package com.zalnotra.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The room's popups: wrap-content, closed by a touch outside. */
public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
        // Wraps its content; callers give the content view and position when showing it.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
