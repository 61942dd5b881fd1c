/*
 * An ImageView positioned by its own matrix. initImageView records the screen size and fits the
 * drawable centred, and left and right rotate it by 90 degrees and fit it again. A
 * ScaleGestureDetector zooms around the pinch point, and moving fingers pan the image by the
 * change in their average position. Until fitScreen has run, the scale type is not MATRIX and
 * touches get normal ImageView handling. Zoom stays between the fitted scale and four times that
 * scale.
 */
package com.jalrodex.ad.pigai.activities.cutpic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动和旋转的图片
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private int mScreenW;
	private int mScreenH;
	private int mDegrees;
	private float mMinScale = 1f;
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is clamped and the matrix is scaled by the ratio to the old one.
				// For example, with mMinScale 0.5, mScale 1.8 and a gesture factor of 1.5, 2.7 is
				// clamped to 2.0 and the matrix is scaled by 2.0/1.8, about 1.11.
				float target = Math.max(mMinScale, Math.min(mScale * detector.getScaleFactor(), mMinScale * MAX_ZOOM));
				float factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * 把当前图片按屏幕大小居中显示，之后可缩放拖动
	 */
	public void initImageView(int screenW, int screenH) {
		mScreenW = screenW;
		mScreenH = screenH;
		mDegrees = 0;
		fitScreen();
	}

	/**
	 * 向左旋转90度
	 */
	public void left() {
		// Adding 270 and taking the remainder of 360 turns by -90 degrees while keeping mDegrees
		// between 0 and 270.
		mDegrees = (mDegrees + 270) % 360;
		fitScreen();
	}

	/**
	 * 向右旋转90度
	 */
	public void right() {
		mDegrees = (mDegrees + 90) % 360;
		fitScreen();
	}

	private void fitScreen() {
		Drawable d = getDrawable();
		// fitScreen does nothing until there is a drawable and initImageView has supplied a
		// non-zero screen size.
		if (d == null || mScreenW == 0 || mScreenH == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// At 90 or 270 degrees the drawable's width and height swap on screen, so the fit ratios
		// use the swapped sides.
		boolean swap = mDegrees % 180 != 0;
		float scale = Math.min((float) mScreenW / (swap ? dh : dw), (float) mScreenH / (swap ? dw : dh));
		mMatrix.reset();
		// The steps run in order: move the drawable's centre to the origin, rotate it, scale it,
		// then move its centre to the screen centre.
		mMatrix.postTranslate(-dw / 2f, -dh / 2f);
		mMatrix.postRotate(mDegrees);
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mScreenW / 2f, mScreenH / 2f);
		// Fitting again resets the zoom limits and discards any earlier zoom or pan.
		mMinScale = scale;
		mScale = scale;
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// The image pans only when the number of fingers is the same as in the last event. When a
		// finger is added or lifted the average point jumps, and skipping that event avoids a
		// sudden jump in the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			setImageMatrix(mMatrix);
		}
		mLastX = x;
		mLastY = y;
		mLastPointerCount = count;
		return true;
	}
}
