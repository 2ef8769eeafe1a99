package com.zalnotra.utils.bgzoom;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pinch zoom of the target view, from 1 (its size) to MAX_SCALE. A pinch scales from the scale it
 * started at; when the fingers are up the listener hears the scale and whether the view is
 * centred (at scale 1 it is put back in the middle).
 */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    static final float MAX_SCALE = 3f;
    private final View targetView;
    private final ViewGroup viewGroup;
    private float scale = 1f, startScale = 1f;
    private boolean fullGroup;
    private GestureViewBinder.OnScaleScrollListener listener;

    public ScaleGestureListener(View targetView, ViewGroup viewGroup) {
        this.targetView = targetView;
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale = Math.max(1f, Math.min(MAX_SCALE, startScale * detector.getScaleFactor()));
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        startScale = scale;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        startScale = scale;
    }

    /** The pinch is over. */
    public void onActionUp() {
        startScale = scale;
        if (scale <= 1f) {
            targetView.setTranslationX(0);
            targetView.setTranslationY(0);
        }
        if (listener != null) listener.onScale(scale, targetView.getTranslationX() == 0 && targetView.getTranslationY() == 0);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = startScale = scale;
    }

    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
    }

    public void setListener(GestureViewBinder.OnScaleScrollListener listener) {
        this.listener = listener;
    }
}
