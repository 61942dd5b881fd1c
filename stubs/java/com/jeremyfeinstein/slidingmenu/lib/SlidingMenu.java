// Stands in for SlidingMenu (jfeinstein10): a FrameLayout whose content slides right to show the menu behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mBehindOffset;
	private int mTouchModeAbove;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private OnOpenedListener mOnOpenedListener;
	private boolean mShowing;
	private float mOpen;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		apply(0);
	}

	public void setMenu(int layoutResID) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mBehind, true);
	}

	public void setContent(int layoutResID) {
		mAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mAbove, true);
	}

	// Only LEFT, the menu on the left, is made.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	// The menu is as wide as this view less the offset, which stays visible of the content.
	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		apply(mOpen);
	}

	// No shadow width is set, so, as in the library, no shadow is drawn.
	public void setShadowDrawable(int resID) {
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu(true);
		}
	}

	// The menu snaps into place; a drag follows the finger.
	public void showMenu(boolean animate) {
		settle(true);
	}

	public void showContent() {
		settle(false);
	}

	private void settle(boolean show) {
		apply(show ? 1 : 0);
		boolean opened = show && !mShowing;
		mShowing = show;
		if (opened && mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	// open runs from 0 (content only) to 1 (menu fully shown).
	private void apply(float open) {
		mOpen = open;
		int width = menuWidth();
		mAbove.setTranslationX(open * width);
		mBehind.setTranslationX(-(1 - open) * width * mBehindScrollScale);
		mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - open) : 1);
		mBehind.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply(mOpen);
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			// Only TOUCHMODE_FULLSCREEN lets a drag open the menu, so the default 0 blocks it; in
			// the library 0 is TOUCHMODE_MARGIN, which opens the menu by a drag from the edge.
			mDragging = mShowing ? dx < 0 : dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, a touch on the content that still shows is the menu's.
			return mShowing && mDownX >= menuWidth();
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev) && menuWidth() > 0) {
				float open = (mShowing ? 1 : 0) + (ev.getX() - mDownX) / menuWidth();
				apply(Math.max(0, Math.min(1, open)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap on the content closes the menu; one on the menu leaves it.
			settle(mDragging ? mOpen > 0.5f : mShowing && mDownX < menuWidth());
			return true;
		case MotionEvent.ACTION_CANCEL:
			settle(mShowing);
			return true;
		default:
			return true;
		}
	}
}
