package com.quarero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal strip that scrolls its content once from start to end (the reward title on a video tile). */
public class AutoHScrollView extends HorizontalScrollView {
    public AutoHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStartScroll() {
        // Jump back to the start first, so every call replays the whole scroll.
        scrollTo(0, 0);
        // The target is the child's width minus the view's width. For example, a 900 px child in a
        // 300 px view scrolls to x 600.
        if (getChildCount() > 0) smoothScrollTo(getChildAt(0).getWidth() - getWidth(), 0);
    }
}
