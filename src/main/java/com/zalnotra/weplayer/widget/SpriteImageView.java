/*
 * Draws a single tile of a sprite sheet, chosen by position, stretched over the whole view and
 * clipped to corners of radius 5. setSpriteSize and setPosition only store fields that onDraw
 * reads, and neither requests a redraw. Drawables other than BitmapDrawable go through normal
 * ImageView drawing.
 */
package com.zalnotra.weplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalnotra.weplayer.util.LogUtils;

/**
 * 雪碧图imageView
 */
public class SpriteImageView extends AppCompatImageView {

    private final static String TAG = SpriteImageView.class.getSimpleName();
    private int spriteWidth;
    private int spriteHeight;
    /**
     * Stays -1 until setPosition is called, and any negative value draws the whole bitmap instead
     * of one tile.
     */
    private int previewPosition = -1;
    private float radius = 5;

    public SpriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpriteImageView(Context context) {
        super(context);
    }

    /**
     * 设置每张雪碧图的大小
     */

    public void setSpriteSize(int spriteWidth, int spriteHeight) {
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;

        LogUtils.d("[setSpriteSize] spriteWidth=" + spriteWidth + " spriteHeight=" + spriteHeight);
    }

    /**
     * 设置当前要显示的图片
     */
    public void setPosition(int position) {
        previewPosition = position;
    }

    /**
     * 获取当前图片位置
     */
    public int getCurrentPosition() {
        return previewPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            LogUtils.d("[onDraw] drawable instanceof BitmapDrawable");
            try {
                Bitmap sprite = ((BitmapDrawable) drawable).getBitmap();
                Paint paint = new Paint();
                // Tiles run left to right and wrap at the sheet width. Example: 160x90 tiles on a
                // 1600-wide sheet at position 23 give offset 3680, so left is 480 and row is 2,
                // which makes top 180.
                int left = spriteWidth * previewPosition % sprite.getWidth();
                int top = spriteHeight * (spriteWidth * previewPosition / sprite.getWidth());
                Rect from = new Rect(left, top, left + spriteWidth, top + spriteHeight);
                // 目标位置，铺满整个View
                Rect to = new Rect(0, 0, getWidth(), getHeight());
                Path path = new Path();
                path.addRoundRect(new RectF(to), radius, radius, Path.Direction.CW);
                // Clipping to the rounded path before drawing is what rounds the tile's corners.
                canvas.clipPath(path);
                canvas.drawBitmap(sprite, previewPosition < 0 ? null : from, to, paint);
            } catch (UnsupportedOperationException e) {
                LogUtils.e("" + e);
            }

        } else {
            LogUtils.d("[onDraw] drawable !instanceof BitmapDrawable");
            super.onDraw(canvas);
        }
    }
}
