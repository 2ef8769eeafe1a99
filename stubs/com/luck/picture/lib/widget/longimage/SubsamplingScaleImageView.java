// Stand-in for PictureSelector 2.x's long-image view (not served by a registry): shows a bitmap that can be panned,
// pinch-zoomed (setZoomEnabled) and zoomed by a double tap (setQuickScaleEnabled). The smallest scale fits the
// image inside the view or, with SCALE_TYPE_CENTER_CROP, fills the view; the largest is four times that.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class SubsamplingScaleImageView extends View {
    public static final int ORIENTATION_0 = 0;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    private static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int ZOOM_FOCUS_CENTER = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private ImageSource source;
    private ImageViewState pendingState;
    private float scale = 1, tx, ty; // image pixel (x, y) is drawn at view point (tx + x * scale, ty + y * scale)
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true, quickScaleEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int doubleTapZoomDpi = DisplayMetrics.DENSITY_MEDIUM;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(scale, tx - dx, ty - dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (quickScaleEnabled && source != null) animateZoom(e.getX(), e.getY());
                return quickScaleEnabled;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled && source != null) zoomAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        doubleTapZoomDuration = durationMs;
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        if (source != null && getWidth() > 0) moveTo(scale, tx, ty);
    }

    /** A double tap zooms to the scale at which the image shows at this many pixels per inch of screen. */
    public void setDoubleTapZoomDpi(int dpi) {
        doubleTapZoomDpi = dpi;
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        source = imageSource;
        pendingState = state;
        if (getWidth() > 0) applyPendingState();
        invalidate();
    }

    private float minScale() {
        float sx = getWidth() / (float) source.bitmap.getWidth(), sy = getHeight() / (float) source.bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void applyPendingState() {
        if (pendingState == null) {
            moveTo(scale, tx, ty);
            return;
        }
        float s = Math.max(minScale(), Math.min(4 * minScale(), pendingState.scale));
        moveTo(s, getWidth() / 2f - pendingState.center.x * s, getHeight() / 2f - pendingState.center.y * s);
        pendingState = null;
    }

    /** Sets scale and offset, keeping the scale within range and the image over the view (centred when smaller). */
    private void moveTo(float newScale, float newTx, float newTy) {
        if (source == null) return;
        scale = Math.max(minScale(), Math.min(4 * minScale(), newScale));
        float w = source.bitmap.getWidth() * scale, h = source.bitmap.getHeight() * scale;
        tx = w <= getWidth() ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, newTx));
        ty = h <= getHeight() ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, newTy));
        invalidate();
    }

    private void zoomAround(float newScale, float focusX, float focusY) {
        float clamped = Math.max(minScale(), Math.min(4 * minScale(), newScale));
        moveTo(clamped, focusX - (focusX - tx) * clamped / scale, focusY - (focusY - ty) * clamped / scale);
    }

    private void animateZoom(float focusX, float focusY) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float target = Math.max(minScale(), Math.min(4 * minScale(), (metrics.xdpi + metrics.ydpi) / 2 / doubleTapZoomDpi));
        float from = scale, to = scale < target * 0.9f ? target : minScale();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(doubleTapZoomDuration);
        animator.addUpdateListener(a -> zoomAround((float) a.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (source != null && w > 0 && h > 0) applyPendingState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return super.onTouchEvent(event);
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null || getWidth() == 0) return;
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source.bitmap, 0, 0, paint);
        canvas.restore();
    }
}
