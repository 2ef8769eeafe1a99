/*
 * Moves a zoomed targetView with one finger, keeping its enlarged edges from coming inside
 * viewGroup. The scale is pushed in through setScale, and nothing moves at scale 1 or below. Each
 * scroll adds the finger's movement to the stored offset, clamps it and applies it as translation.
 * isScroll records that a drag happened until it is reset from outside.
 */
package com.zalnotra.utils.bgzoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One-finger drag of the zoomed targetView inside viewGroup: it moves at most as far as its
 * zoomed size overflows the group on each side (distanceXTemp/distanceYTemp: the current offset).
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View targetView;
    private final ViewGroup viewGroup;
    private float scale = 1, distanceXTemp, distanceYTemp;
    private boolean isScroll, isFullGroup;
    private GestureViewBinder.OnScaleScrollListener listener;

    ScrollGestureListener(View targetView, ViewGroup viewGroup) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector delivers later scroll events only when onDown returns true.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves an unzoomed view in place and marks the event as not handled.
        if (scale <= 1) return false;
        // Half the overflow on each side. Example: width 400 at scale 2 in a 500 group gives (800
        // - 500) / 2 = 150, so X stays within -150..150.
        float maxX = Math.max(0, (targetView.getWidth() * scale - viewGroup.getWidth()) / 2);
        float maxY = Math.max(0, (targetView.getHeight() * scale - viewGroup.getHeight()) / 2);
        // distanceX is the previous position minus the new one, so subtracting it moves the view
        // with the finger.
        setDistanceXTemp(Math.max(-maxX, Math.min(maxX, distanceXTemp - distanceX)));
        setDistanceYTemp(Math.max(-maxY, Math.min(maxY, distanceYTemp - distanceY)));
        isScroll = true;
        return true;
    }

    boolean isScroll() {
        return isScroll;
    }

    void setIsScroll(boolean scroll) {
        isScroll = scroll;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setFullGroup(boolean fullGroup) {
        isFullGroup = fullGroup;
    }

    void setListener(GestureViewBinder.OnScaleScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the offset and applies it, so later scrolls continue from where the view is shown.
     */
    void setDistanceXTemp(float x) {
        distanceXTemp = x;
        targetView.setTranslationX(x);
    }

    void setDistanceYTemp(float y) {
        distanceYTemp = y;
        targetView.setTranslationY(y);
    }
}
