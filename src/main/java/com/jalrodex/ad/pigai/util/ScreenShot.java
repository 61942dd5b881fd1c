/*
 * Captures the decor view of the activity into an RGB_565 bitmap, dropping the strip above the top
 * of the visible display frame.
 */
package com.jalrodex.ad.pigai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截取当前界面(去掉状态栏)
 */
public class ScreenShot {

	public Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - top, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Shifting the canvas up by top puts view row top at bitmap row 0. For example, top 48 and
		// view height 1920 give a bitmap 1872 rows tall.
		canvas.translate(0, -top);
		view.draw(canvas);
		return bitmap;
	}
}
