/*
 * Converts dp to pixels with the screen density, rounded to the nearest whole pixel.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5, plus 0.5
		// is 5.0, so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
