/*
 * call(UpDownData) logs the cursors and overwrites the static GloableParameters.upDownFXData, so
 * the last ranking load to finish wins and a null argument clears it. The no-argument call only
 * logs.
 */
package com.jalrodex.ad.pigai.callback;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.util.Logger;

/**
 * Told by FaXianAsyncHttp when a ranking load ends; keeps its paging cursors in GloableParameters.upDownFXData.
 */
public class GetUpDownDataCallerFaXian {
	private static final String TAG = "GetUpDownDataCallerFaXian";

	public void call(UpDownData upDownData) {
		Logger.i(TAG, "call upDownData=" + upDownData);
		GloableParameters.upDownFXData = upDownData;
	}

	public void call() {
		Logger.i(TAG, "call");
	}
}
