/*
 * Draws a horizontal level meter of 20 rounded bars, lighting the first mPrecess bars green and
 * leaving the rest grey. onMeasure derives the bar width, gap and height from the view's measured
 * size, onDraw paints every bar, and setIndex changes how many bars are lit and requests a redraw.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DeviceTestingVolumeView extends View {
    private Paint mPaint;
    private int mTotal = 20;

    /**
     * Number of lit bars; values of 0 or less light none, and values of 20 or more light all.
     */
    private int mPrecess = 1;

    private int mRectWidth = 4;
    private int mRectHeight = 200;
    private int space = 6;

    private RectF rectF;
    private int mTop = 0;
    private int mBottom;
    private int color;

    public DeviceTestingVolumeView(Context context) {
        super(context);
        init();
    }

    public DeviceTestingVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviceTestingVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= mTotal; i++) {
            drawRect(i, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bar width is 1/40 of the view width and each gap equals one bar width, so 20 bars fill
        // the width; a 400 px wide view gives 10 px bars 50 px tall, centered vertically.
        mRectWidth = getMeasuredWidth() / 40;
        space = mRectWidth;
        mRectHeight = mRectWidth * 5;
        mTop = ((getMeasuredHeight() - mRectHeight) / 2);
        mBottom = mTop + mRectHeight;
    }

    public void setIndex(int index) {
        // Redraws only when the lit count actually changes.
        if (mPrecess == index) {
            return;
        }
        mPrecess = index;
        invalidate();
    }

    private void drawRect(int index, Canvas canvas) {
        // Bars 1 through mPrecess are green and the rest are light grey.
        color = Color.parseColor(index <= mPrecess ? "#2Ac27E" : "#FFE0E4E8");
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        rectF.left = getLeft(index);
        rectF.top = mTop;
        rectF.right = rectF.left + mRectWidth;
        rectF.bottom = mBottom;
        // The corner radius equals the bar width, which rounds the ends of each bar.
        canvas.drawRoundRect(rectF, mRectWidth, mRectWidth, mPaint);
    }

    private int getLeft(int index) {
        // Bar 1 starts at x = 0, and each later bar starts one bar width plus one gap further
        // right.
        return (index - 1) * (mRectWidth + space);
    }
}
