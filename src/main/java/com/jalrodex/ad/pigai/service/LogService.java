/*
 * Keeps file logging running in the background: each start command reopens the log file through
 * LoggingUtils, and destroying the service closes it. Binding is not supported, so onBind returns
 * null.
 */
package com.jalrodex.ad.pigai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrodex.ad.pigai.util.LoggingUtils;

/**
 * 后台日志收集服务：运行期间日志写入 GloableParameters.logPath/log.log
 */
public class LogService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startingLog closes any earlier writer first, so a repeated start command reopens the
		// file empty instead of leaving a second writer open.
		new LoggingUtils(this).startingLog();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LoggingUtils.closeLog();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
