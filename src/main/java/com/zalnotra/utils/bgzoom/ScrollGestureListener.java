package com.zalnotra.utils.bgzoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One-finger drag of the zoomed target view: it moves (distanceXTemp, distanceYTemp from the
 * centre) only as far as its zoomed size overflows the group on each side; at scale 1 it stays.
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View targetView;
    private final ViewGroup viewGroup;
    private float scale = 1f, distanceXTemp, distanceYTemp;
    private boolean isScroll, fullGroup;
    private GestureViewBinder.OnScaleScrollListener listener;

    public ScrollGestureListener(View targetView, ViewGroup viewGroup) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scale <= 1f) return false;
        setDistanceXTemp(distanceXTemp - distanceX);
        setDistanceYTemp(distanceYTemp - distanceY);
        isScroll = true;
        return true;
    }

    private static float bound(float value, float content, float room) {
        float max = Math.max(0f, (content - room) / 2f);
        return Math.max(-max, Math.min(max, value));
    }

    public void setDistanceXTemp(float x) {
        distanceXTemp = bound(x, targetView.getWidth() * scale, viewGroup.getWidth());
        targetView.setTranslationX(distanceXTemp);
    }

    public void setDistanceYTemp(float y) {
        distanceYTemp = bound(y, targetView.getHeight() * scale, viewGroup.getHeight());
        targetView.setTranslationY(distanceYTemp);
    }

    /** A new scale keeps the view within its new bounds. */
    public void setScale(float scale) {
        this.scale = scale;
        setDistanceXTemp(distanceXTemp);
        setDistanceYTemp(distanceYTemp);
    }

    public boolean isScroll() {
        return isScroll;
    }

    public void setIsScroll(boolean scroll) {
        isScroll = scroll;
    }

    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
    }

    public void setListener(GestureViewBinder.OnScaleScrollListener listener) {
        this.listener = listener;
    }
}
