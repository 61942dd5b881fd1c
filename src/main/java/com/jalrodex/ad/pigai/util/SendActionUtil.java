/*
 * Records analytics events and screen views as text lines, each logged on one background thread so
 * callers never wait on logging. Both public methods only format a line and pass it to send.
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 统计事件：不接第三方统计服务，事件在后台线程写入日志
 */
public class SendActionUtil {
	private static final String TAG = "SendActionUtil";
	/**
	 * A single thread runs tasks in submission order, so log lines keep call order. Being a
	 * daemon, the thread does not keep the JVM alive.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 事件：类别、动作、标签、值
	 */
	public static void message(Context context, final String category, final String action,
			final String label, final String value) {
		// Null parts print as "null": category a, action b, label null and value 1 log "event
		// a/b/null/1".
		send("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * 界面访问
	 */
	public static void message1(Context context, final String screenName) {
		send("screen " + screenName);
	}

	private static void send(final String text) {
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Logger.i(TAG, text);
				}
			});
		} catch (RuntimeException e) {
			Logger.i(TAG, "统计事件发送失败:" + e);
		}
	}
}
