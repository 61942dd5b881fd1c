/*
 * Compares the version_code in a JSON file with the installed package's versionCode and offers to
 * download a newer package. updateVersion skips the request when offline; otherwise it fetches the
 * JSON asynchronously. A higher server code shows a dialog whose positive button queues the
 * package with DownloadManager. type decides whether being offline, up to date or failing stays
 * silent or shows a toast. Parse errors are routed into onFailure so both kinds of error give the
 * same feedback.
 */
package com.evnevo.more.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 检查新版本：服务器版本号大于本机versionCode时提示下载 ConstantValue.upLoadPath
 */
public class CheckVersion {
	private static final String TAG = "CheckVersion";
	/** 与安装包同目录的版本信息 {"version_code":int, "version_name":"", "description":""} */
	private static final String versionPath = "http://files.homework.example/android/version.json";
	/**
	 * Used for toasts, system services and the dialog, which can only be shown from an Activity
	 * context.
	 */
	private Context context;

	public CheckVersion(Context context) {
		this.context = context;
	}

	/**
	 * 自动检查，只在有新版本时提示
	 */
	public void updateVersion() {
		// Automatic mode. Any type other than 2 behaves like this: nothing is shown unless a newer
		// version exists.
		updateVersion(1);
	}

	/**
	 * @param type 2为设置里的手动检查，没有新版本或检查失败时也提示
	 */
	public void updateVersion(final int type) {
		// The connectivity check comes first, so no request is sent when offline; only a manual
		// check tells the user.
		if (!NetWork.netIsAvailable(context)) {
			if (type == 2) {
				Toast.makeText(context, ConstantValue.netStence, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		ConstantValue.client.get(versionPath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// getInt throws when version_code is missing or not a number, which lands in
					// the catch. optString gives an empty string for a missing name or
					// description.
					JSONObject jo = new JSONObject(new String(responseBody, "UTF-8"));
					int serverCode = jo.getInt("version_code");
					Logger.i(TAG, "服务器版本=" + serverCode + " 本机版本=" + getVersionCode());
					// Example: a server code of 12 against a local 11 shows the dialog; 11 against
					// 11 only toasts in manual mode.
					if (serverCode > getVersionCode()) {
						showUpdateDialog(jo.optString("version_name"), jo.optString("description"));
					} else if (type == 2) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Logger.i(TAG, "版本信息解析失败:" + e);
					// Reuses the failure path so a manual check shows the same busy toast for a
					// bad body as for a network error.
					onFailure(statusCode, headers, responseBody, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "检查版本失败:" + error);
				if (type == 2) {
					Toast.makeText(context, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package isn't found, 0 is returned, so any positive server code then counts
			// as newer.
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, String description) {
		// Skips the dialog when the activity is already finishing, because a dialog can't attach
		// to a closing window.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 V" + versionName)
				.setMessage("当前版本 V" + VersionUtil.getVersionName(context) + "\n" + description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * 交给系统下载管理器下载安装包
	 */
	private void download() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ConstantValue.upLoadPath));
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is saved as app.apk in the app's external Downloads folder, and the
		// notification stays visible after the download completes.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "app.apk");
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
	}
}
