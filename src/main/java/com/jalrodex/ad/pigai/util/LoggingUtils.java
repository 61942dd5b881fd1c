/*
 * One static writer is shared by all instances and threads. startingLog opens the file, write
 * appends a timestamped line and flushes it, and closeLog ends logging. Every access holds the
 * class lock, so lines from different threads never mix.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;

import com.jalrodex.ad.pigai.GloableParameters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志收集：startingLog之后Logger的输出写入 GloableParameters.logPath/log.log，closeLog停止
 */
public class LoggingUtils {
	private static final String TAG = "LoggingUtils";
	private static Writer writer;
	private Context context;

	public LoggingUtils(Context context) {
		this.context = context;
	}

	/**
	 * 开启日志收集，每次开启重写日志文件
	 */
	public void startingLog() {
		synchronized (LoggingUtils.class) {
			// Any earlier writer is closed first, so only one stays open. If opening fails, writer
			// stays null and logging is off with no error shown.
			closeLog();
			try {
				File file = new File(GloableParameters.logPath, "log.log");
				file.getParentFile().mkdirs();
				writer = new FileWriter(file, false);
			} catch (IOException e) {
				writer = null;
			}
		}
		// This goes through Logger outside the lock, so when opening worked it becomes the first
		// line of the new file.
		Logger.i(TAG, "开启日志收集 " + context.getPackageName());
	}

	public static void closeLog() {
		synchronized (LoggingUtils.class) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
				writer = null;
			}
		}
	}

	static void write(String level, String tag, String msg) {
		synchronized (LoggingUtils.class) {
			if (writer == null) {
				return;
			}
			try {
				// Line format is timestamp, space, level/tag, colon and message. Each line is
				// flushed at once. A write failure sets writer to null, which stops file logging
				// until the next startingLog.
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date())
						+ " " + level + "/" + tag + ": " + msg + "\n");
				writer.flush();
			} catch (IOException e) {
				writer = null;
			}
		}
	}
}
