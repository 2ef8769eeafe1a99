/*
 * Holds a lazily created singleton whose one method builds a rectangular GradientDrawable from
 * radius, stroke and fill settings and sets it as a view's background.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class PublicPracticalMethodFromJAVA {

    private static volatile PublicPracticalMethodFromJAVA mInstance;

    /**
     * Double-checked locking: the volatile field lets the first check, made without the lock, see
     * a fully built instance. The second check inside the lock stops two threads from each
     * creating one.
     */
    public static PublicPracticalMethodFromJAVA getInstance() {
        if (null == mInstance) {
            synchronized (PublicPracticalMethodFromJAVA.class) {
                if (null == mInstance) mInstance = new PublicPracticalMethodFromJAVA();
            }
        }
        return mInstance;
    }

    /**
     * Passing -1 skips the radius or the stroke, and the stroke also needs a color. Colors go
     * through Color.parseColor, which throws IllegalArgumentException on an unknown format.
     */
    public void setDynamicShapeRECTANGLE(Context context, View view, float radius, int strokeWidth, String strokeColor, String fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置 shape
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置圆角的半径
        if (!StringUtils.isBlank(radius) && radius != -1) gradientDrawable.setCornerRadius(radius);
        //设置描边和颜色
        if (!StringUtils.isBlank(strokeWidth) && strokeWidth != -1 && !StringUtils.isBlank(strokeColor))
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        //设置实心的颜色
        if (!StringUtils.isBlank(fillColor))
            gradientDrawable.setColor(Color.parseColor(fillColor));
        //设置给 view
        view.setBackground(gradientDrawable);
    }

}
