/*
 * Holds a background task that downloads an image from a URL into a Drawable. Callers subclass the
 * task and override onComplate, which receives the result on the main thread.
 */
package com.jalrodex.ad.pigai.activities.share;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrodex.ad.pigai.util.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享用的辅助数据
 */
public class MockDataHelper {
	private static final String TAG = "MockDataHelper";

	/**
	 * 后台取网络图片, 取到后(失败为 null)在主线程回调 onComplate
	 */
	public static class BindNETiMGTask extends AsyncTask<Void, Void, Drawable> {
		private final String url;

		public BindNETiMGTask(String url) {
			this.url = url;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					return Drawable.createFromStream(in, url);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Logger.i(TAG, "url=" + url + " " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Drawable img) {
			onComplate(img);
		}

		/**
		 * This does nothing by default and exists for subclasses to override.
		 */
		public void onComplate(Drawable img) {
		}
	}
}
