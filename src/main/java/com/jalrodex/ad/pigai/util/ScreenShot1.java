/*
 * Draws the whole decor view, status bar area included, into an RGB_565 bitmap of the same size.
 * The view must already be laid out, because a zero width or height cannot make a bitmap.
 */
package com.jalrodex.ad.pigai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取整个窗口
 */
public class ScreenShot1 {

	public Bitmap myScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
