/*
 * Each call writes to logcat and passes the same line to LoggingUtils, which drops it unless a log
 * file is open.
 */
package com.jalrodex.ad.pigai.util;

import android.util.Log;

/**
 * 日志输出，开启日志收集时同时写入日志文件
 */
public class Logger {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" for logcat.
		Log.i(tag, String.valueOf(msg));
		LoggingUtils.write("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
		LoggingUtils.write("W", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		LoggingUtils.write("D", tag, msg);
	}
}
