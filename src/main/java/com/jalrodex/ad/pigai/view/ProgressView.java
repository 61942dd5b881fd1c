/*
 * Draws a pill-shaped bar: a grey rounded track across the view and a coloured rounded fill
 * covering the clamped percentage of the width.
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
 * 等级进度条，按百分比填充
 */
public class ProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mCurrentCount;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param percent 0到100
	 */
	public void setCurrentCount(float percent) {
		// Out-of-range input is clamped, so -5 draws empty and 150 draws full.
		mCurrentCount = Math.max(0, Math.min(percent, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		if (mCurrentCount > 0) {
			// The fill is never narrower than the height, which keeps it a full pill shape. For
			// example, width 300, height 20 and 3% give 9, widened to 20.
			mRect.right = Math.max(getHeight(), getWidth() * mCurrentCount / 100);
			mPaint.setColor(Color.rgb(0x15, 0xef, 0xd1));
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
	}
}
