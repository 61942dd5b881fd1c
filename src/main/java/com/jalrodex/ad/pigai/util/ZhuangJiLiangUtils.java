/*
 * Gathers device and app facts used for install counting: the app version through VersionUtil, a
 * device id, the SDK level and the phone model.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 装机量统计用的手机与应用信息
 */
public class ZhuangJiLiangUtils {
	private static final String TAG = "ZhuangJiLiangUtils";

	public static String getAppVersion(Context context) {
		return VersionUtil.getVersionName(context);
	}

	/**
	 * 手机IMEI，取不到时用ANDROID_ID，都没有时返回null
	 */
	public static String getPhoneId(Context context) {
		String id = null;
		try {
			// Any runtime failure while reading the IMEI, such as a SecurityException when the
			// phone permission is missing, is logged and falls through to ANDROID_ID.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			Logger.i(TAG, "无法读取IMEI:" + e);
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Empty strings from either source become null, so callers need to test only for null.
		return id == null || id.length() == 0 ? null : id;
	}

	public static String getSDK() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
