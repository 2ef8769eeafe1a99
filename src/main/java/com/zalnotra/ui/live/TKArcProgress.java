/*
 * Draws a ring gauge: a faint full circle, a green arc sized by progress/max, and a centred label.
 * The label is the whole part of progress, padded to two digits, followed by a localized time-unit
 * string. The constructor reads the two text sizes from attributes and builds the paints once.
 * onMeasure sizes the arc rectangle, and each onDraw paints the background, the arc and the text
 * in that order, so the text sits on top.
 */
package com.zalnotra.ui.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotra.R;
import com.zalnotra.tools.KeyBoardUtil;

public class TKArcProgress extends View {

	private RectF rectF = new RectF();

	/**
	 * Starts at 0, and setMax ignores values of 0 or below, so a positive max must be set before
	 * the arc can have a finite sweep.
	 */
	private int max;
	private float progress;

	private Context mContext;

	private Paint textPaint;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint unitPaint;
	private int strokeWidth;
	/**
	 * 270 degrees is the top of the circle in Canvas angles, where 0 points right and angles grow
	 * clockwise.
	 */
	private float startAngle = 270;
	private String timeUnit;
	
	private int arcProgressTextSize = 18;
	
	private int arcProgressUnitSize = 8;

	public TKArcProgress(Context context) {
		this(context, null);
	}

	public TKArcProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TKArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		
		
		TypedArray ty = context.obtainStyledAttributes(attrs,R.styleable.TKArcProgress);
		
		// Both sizes are read as pixels here and are used as they are when the paints
		// are set up.
		this.arcProgressTextSize = ty.getDimensionPixelSize(R.styleable.TKArcProgress_arcProgressTextSize,KeyBoardUtil.dp2px(context, 18));
		this.arcProgressUnitSize = ty.getDimensionPixelSize(R.styleable.TKArcProgress_arcProgressUnitSize,KeyBoardUtil.dp2px(context, 8));
		ty.recycle();
		strokeWidth = KeyBoardUtil.dp2px(mContext, 4);// 圆弧线宽
		timeUnit = context.getString(R.string.live_time_unit);
		initPaint();
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(arcProgressTextSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.parseColor("#232325"));

		unitPaint = new Paint();
		unitPaint.setAntiAlias(true);
		unitPaint.setTextSize(arcProgressUnitSize);
		unitPaint.setTextSize(KeyBoardUtil.dp2px(mContext, 8));
		unitPaint.setColor(Color.parseColor("#232325"));

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(Color.parseColor("#338690AE"));

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.parseColor("#FF2AC27E"));
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The rectangle is inset by half the stroke so the stroke stays inside the view, for
		// example stroke 8 on 200x200 gives (4, 4, 196, 196).
		rectF.set(this.strokeWidth / 2, this.strokeWidth / 2, MeasureSpec.getSize(widthMeasureSpec) - (strokeWidth / 2),
				MeasureSpec.getSize(heightMeasureSpec) - (strokeWidth / 2));

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBackground(canvas);

		drawProgress(canvas);

		drawText(canvas);
	}

	private void drawText(Canvas canvas) {
		String text = "";
		text += (int) progress;
		// The fraction is dropped first, so 7.6 becomes "07" and 12.3 becomes "12".
		if (progress < 10) {
			text = "0" + text;
		}
		// ascent is negative, so this centres the text vertically, for example height 100, ascent
		// -14 and descent 4 give a baseline of (100 + 10) / 2 = 55.
		float textHeight = (getHeight() - (textPaint.descent() + textPaint.ascent())) / 2.0f;
		// The x position centres the number and the unit together, and the unit is then drawn
		// right after the number's measured width.
		float textWidth = (getWidth() - textPaint.measureText(text) - unitPaint.measureText(timeUnit)) / 2.0f;

		canvas.drawText(text, textWidth, textHeight, textPaint);

		textWidth += textPaint.measureText(text);

		canvas.drawText(timeUnit, textWidth, textHeight, unitPaint);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawArc(rectF, 0, 360, false, backgroundPaint);
	}

	private void drawProgress(Canvas canvas) {
		// The sweep is negated so the arc grows counter-clockwise from the top, for example
		// progress 15 of max 60 gives 90 degrees.
		float sweepAngle = (progress / max) * 360;
		canvas.drawArc(rectF, startAngle, -sweepAngle, false, progressPaint);
	}
}
