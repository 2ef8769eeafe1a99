/*
 * A watermark drawn from a drawable resource, sized by the picture's intrinsic size, which
 * FloatBackground moves and bounces.
 */
package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** A drifting watermark picture. */
public class FloatImage extends FloatBackground.FloatObject {
    private final Drawable drawable;

    public FloatImage(int x, int y, int res, Context context) {
        super(x, y);
        drawable = ContextCompat.getDrawable(context, res);
    }

    @Override
    float width() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    float height() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void draw(Canvas canvas) {
        // The bounds are set again on each frame from the current x and y, so the picture follows
        // every move; the int casts drop fractions of a pixel.
        drawable.setBounds((int) x, (int) y, (int) (x + width()), (int) (y + height()));
        drawable.draw(canvas);
    }
}
