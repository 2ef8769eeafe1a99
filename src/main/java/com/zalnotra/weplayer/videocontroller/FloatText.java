/*
 * A watermark of half-transparent white text at 36 px; its measured width and its text size give
 * FloatBackground the box that it bounces.
 */
package com.zalnotra.weplayer.videocontroller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A drifting watermark text. */
public class FloatText extends FloatBackground.FloatObject {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatText(int x, int y, String text) {
        super(x, y);
        this.text = text;
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(36);
    }

    @Override
    float width() {
        return paint.measureText(text);
    }

    @Override
    float height() {
        return paint.getTextSize();
    }

    @Override
    void draw(Canvas canvas) {
        // drawText places the text by its baseline, so adding the text size puts the text's box
        // below y, as the bounce test expects.
        canvas.drawText(text, x, y + height(), paint);
    }
}
