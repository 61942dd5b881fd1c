/*
 * Starts view animations loaded from the app's anim resources. Each call loads a new Animation,
 * which replaces any animation already running on that view.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalrodex.ad.pigai.R;

/**
 * 动画工具
 */
public class AnimUtils {

	/**
	 * 左右抖动(输入框为空时提示)
	 */
	public static void shakeAnim(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}

	/**
	 * 放大(选中的老师头像)
	 */
	public static void scaleBigAnim(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zdy_scale_big));
	}
}
