/*
 * Draws a score ring out of 30: a grey full circle, a coloured arc sweeping clockwise from twelve
 * o'clock in proportion to the score, and centred text. setProgress clears any text set earlier,
 * so custom text has to be set after the score.
 */
package com.jalrodex.ad.pigai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示分数的圆环，满分30；设置了文字时中间显示文字，否则显示分数
 */
public class CircleProgressBar extends View {

	private static final int MAX = 30;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;
	private String mProgressText;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置分数，中间改为显示分数
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		mProgressText = null;
		invalidate();
	}

	/**
	 * 中间显示的文字，null表示显示分数
	 */
	public void setProgressText(String text) {
		mProgressText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring fits the smaller side, with a stroke a tenth of that side, and the oval is
		// inset by half a stroke. For example, a 200x100 view gives size 100, stroke 10 and an
		// oval from (55,5) to (145,95).
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		mOval.set(left, top, left + size - stroke, top + size - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawArc(mOval, -90, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x15, 0xef, 0xd1));
		// Only the arc clamps the score to 0..30: 15 sweeps 180 degrees and 40 sweeps a full
		// circle, while the text still shows 40.
		canvas.drawArc(mOval, -90, 360f * Math.max(0, Math.min(mProgress, MAX)) / MAX, false, mPaint);
		String text = mProgressText != null ? mProgressText : String.valueOf(mProgress);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting the mean of ascent and descent centres the glyphs vertically, rather than
		// centring the baseline.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
