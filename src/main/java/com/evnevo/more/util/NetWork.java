/*
 * Helpers for checking connectivity and for sending a blocking form POST that returns the response
 * text. Post must run off the main thread.
 */
package com.evnevo.more.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具
 */
public class NetWork {

	public static boolean netIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service or no active network, as well as
		// when the active network isn't connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 没有网络时提示
	 */
	public static void showToast(Context context) {
		if (!netIsAvailable(context)) {
			Toast.makeText(context, ConstantValue.netStence, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 表单POST(UTF-8)，返回响应内容；HTTP状态不是2xx时返回null，连接出错时抛出异常
	 */
	public static String Post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Keys and values are URL-encoded and joined with &. A null value still sends its key,
		// e.g. {a=1, b=null} becomes "a=1&b=".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length is set because the body is fully built in advance, so the connection
			// streams it without buffering.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			// A non-2xx status returns null without reading the body. The finally block still
			// disconnects on every path.
			if (status < 200 || status >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
