// Stands in for afinal's FinalHttp: download fetches a URL to a file on a background thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	// Callers always pass isResume false, so the file is written from the start.
	public void download(final String url, final String target, boolean isResume, final AjaxCallBack<File> callBack) {
		// One bare thread per call and nothing returned to stop it; afinal's download returns an
		// HttpHandler that can.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("GET " + url + ": HTTP " + code);
					}
					final File file = new File(target);
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					final int errorNo = code;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
