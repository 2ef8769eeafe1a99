/*
 * Shows a timer description popup centred under a target view through one shared instance.
 * showPopupWindow inflates a new layout each time, builds the window through initPopupWindow,
 * measures it and drops it 10 px below the target. dismiss only hides the window. recycle hides
 * it, then clears both the window and the shared instance, so the next getInstance builds a new
 * object.
 */
package com.zalnotra.toolcase;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalnotra.R;
import com.zalnotra.ui.view.BasePopupWindow;

/**
 * 计时器说明
 */
public class TimeStatuePopupwindow {
    private View contentView;
    public PopupWindow timeStatuePopupWindow;

    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile TimeStatuePopupwindow instance;

    public static TimeStatuePopupwindow getInstance() {
        if (instance == null) {
            synchronized (TimeStatuePopupwindow.class) {
                if (instance == null) {
                    instance = new TimeStatuePopupwindow();
                }
            }
        }
        return instance;
    }

    private TimeStatuePopupwindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Unlike recycle, this neither hides nor releases the window.
     */
    public void resetInstance() {
        instance = null;
    }

    public void initPopupWindow(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.tk_time_statue_desc, null);
        timeStatuePopupWindow = new BasePopupWindow(context);
        timeStatuePopupWindow.setContentView(contentView);
        timeStatuePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        timeStatuePopupWindow.setFocusable(false);
        timeStatuePopupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(Context context, View targetView) {
        initPopupWindow(context);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        // The content must be measured with unspecified bounds first, since getMeasuredWidth is
        // still 0 before a measure pass.
        timeStatuePopupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int targetViewWidth = targetView.getWidth();
        int contentWidth = timeStatuePopupWindow.getContentView().getMeasuredWidth();
        // Centres the popup on the target: with a target 100 px wide and content 160 px wide,
        // xvalue is 50 - 80 = -30.
        int xvalue = targetViewWidth / 2 - contentWidth / 2;
        if (timeStatuePopupWindow != null) {
            timeStatuePopupWindow.showAsDropDown(targetView,
                    xvalue,
                    10);
        }
    }

    /**
     * The window reference is kept, so the same window can be shown again.
     */
    public void dismiss() {
        if (timeStatuePopupWindow != null && timeStatuePopupWindow.isShowing()) {
            timeStatuePopupWindow.dismiss();
        }
    }

    public void recycle() {

        if (timeStatuePopupWindow != null) {
            if (timeStatuePopupWindow.isShowing()) {
                timeStatuePopupWindow.dismiss();
            }
            timeStatuePopupWindow = null;
        }
        instance = null;
    }


}
