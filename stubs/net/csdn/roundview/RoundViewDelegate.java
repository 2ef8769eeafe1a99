// Stand-in for the RoundView library (not served by a registry): the shared part of its views. It draws the view's
// background as a rounded rectangle with a fill and a stroke, from the RoundView attributes (res/values/attrs.xml:
// rv_radius, rv_backgroundColor, rv_strokeColor, rv_strokeWidth) or an android:background colour, and from the
// setters. Radii and widths passed to the setters are in dp.
package net.csdn.roundview;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.velmeren.networkshcool.R;

class RoundViewDelegate {
    private final View view;
    private final float density;
    private int backgroundColor;
    private int strokeColor;
    private float strokeWidth;
    /** Corner radii in px: top-left, top-right, bottom-right, bottom-left. */
    private final float[] radii = new float[4];

    RoundViewDelegate(View view, AttributeSet attrs) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) backgroundColor = ((ColorDrawable) background).getColor();
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, backgroundColor);
        strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        strokeWidth = a.getDimension(R.styleable.RoundView_rv_strokeWidth, 0);
        java.util.Arrays.fill(radii, a.getDimension(R.styleable.RoundView_rv_radius, 0));
        a.recycle();
        // A drawable background from the layout stays until a setter changes the look.
        if (background == null || background instanceof ColorDrawable) apply();
    }

    float getStrokeWidth() {
        return strokeWidth;
    }

    int getStrokeColor() {
        return strokeColor;
    }

    void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    void setStrokeWidth(float dp) {
        strokeWidth = dp * density;
        apply();
    }

    /** Sets the corners' radii in dp: top-left, top-right, bottom-right, bottom-left. */
    void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft * density;
        radii[1] = topRight * density;
        radii[2] = bottomRight * density;
        radii[3] = bottomLeft * density;
        apply();
    }

    float getRadiusPx() {
        return radii[0];
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        drawable.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
        view.setBackground(drawable);
    }
}
