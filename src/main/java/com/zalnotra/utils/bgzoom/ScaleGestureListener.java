/*
 * Applies pinch zoom to targetView, clamped from 1 to MAX. onScaleBegin records the scale at the
 * start of a pinch. Each onScale multiplies that start scale by the detector's factor and sets it
 * on both axes. onActionUp, called from outside when the finger lifts, re-centres the view if it
 * is back at 1 and reports the scale to the listener.
 */
package com.zalnotra.utils.bgzoom;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/** Pinch zoom of targetView, from 1 (its place in viewGroup) up to 4 times. */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX = 4f;
    private final View targetView;
    private final ViewGroup viewGroup;
    private float scale = 1, startScale = 1;
    private boolean isFullGroup;
    private GestureViewBinder.OnScaleScrollListener listener;

    ScaleGestureListener(View targetView, ViewGroup viewGroup) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: start 2 and factor 1.5 give 3; factor 3 gives 6, clamped to 4; factor 0.4 gives
        // 0.8, clamped to 1.
        scale = Math.max(1, Math.min(MAX, startScale * detector.getScaleFactor()));
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        // Returning false keeps the detector accumulating from the pinch start, so the factor
        // stays relative to startScale and not to the last event.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Each new pinch continues from the current zoom rather than restarting at 1.
        startScale = scale;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** The pinch is over: back at scale 1 the view returns to its place; the listener hears the scale. */
    void onActionUp() {
        // Only a full zoom-out clears the drag offset; a partly zoomed view keeps its position.
        if (scale == 1) {
            targetView.setTranslationX(0);
            targetView.setTranslationY(0);
        }
        if (listener != null) listener.onScale(scale, scale == 1);
    }

    float getScale() {
        return scale;
    }

    /**
     * Lets outside code replace the zoom, which the next pinch then starts from.
     */
    void setScale(float scale) {
        this.scale = scale;
    }

    void setFullGroup(boolean fullGroup) {
        isFullGroup = fullGroup;
    }

    void setListener(GestureViewBinder.OnScaleScrollListener listener) {
        this.listener = listener;
    }
}
