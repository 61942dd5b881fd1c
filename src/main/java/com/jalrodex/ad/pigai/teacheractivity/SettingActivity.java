/*
 * Teacher settings screen as a fragment, with rows for changing the password, checking for a new
 * version, clearing the cache and logging out. One onClick switch handles these rows and also the
 * buttons inside the password dialog. Changing the password opens a full-screen dialog, checks the
 * three inputs, then calls UserEngine on a background thread. The result returns to the main
 * thread through the handler, which reads the shared userData field and the message code. The
 * cache size label is worked out once in onCreateView and set to 0KB after clearing.
 */
package com.jalrodex.ad.pigai.teacheractivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.GuidLoginRegistActivity;
import com.jalrodex.ad.pigai.bean.UserData;
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.BeanFactory;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.Md5Util;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.CheckPwd;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.MyDialog;

import java.io.File;

/**
 * 老师端：设置（修改密码、检测新版本、清除缓存、退出登录）。TeacherHomeActivity把它放进自己的容器，所以是Fragment
 */
public class SettingActivity extends Fragment implements View.OnClickListener {

	private static final String TAG = "SettingActivity";
	private View view;
	private FragmentActivity activity;
	private RelativeLayout xm_rl_change_pwd, xm_rl_common_update, xm_rl_common_remove, xm_rl_quit;
	private TextView xm_tv_common_cache;
	private MyDialog myDialog;
	private SharePreferenceUtil sharePreferenceUtil;
	private Dialog pwdDialog;
	private EditText xm_pg_et_current_pwd, xm_pg_et_new_pwd, xm_pg_et_renew_pwd;
	private ProgressDialog pd;
	private UserData userData;

	/**
	 * Runs on the main thread and always dismisses the progress dialog first. Code 0 shows the
	 * server description and closes the password dialog. Code 1 shows the description but keeps
	 * the dialog open so the user can retry. Any other code, including 2 from a thrown exception,
	 * shows the busy-network text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, userData.getDescription(), Toast.LENGTH_SHORT).show();
				pwdDialog.dismiss();
			} else if (msg.what == 1) {
				Toast.makeText(activity, userData.getDescription(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, ConstantValue.netBusy, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_settting_teacher, null);
		// activity is stored here and used by every later callback, so onClick, the dialogs and
		// the handler all depend on onCreateView having run first.
		activity = getActivity();
		myDialog = new MyDialog(activity);
		sharePreferenceUtil = new SharePreferenceUtil(activity, "user");
		pd = new ProgressDialog(activity);
		pd.setMessage("正在提交,请稍候");
		// Not cancelable, so the user cannot dismiss the progress dialog while the request thread
		// is still running.
		pd.setCancelable(false);
		xm_rl_change_pwd = (RelativeLayout) view.findViewById(R.id.xm_rl_change_pwd);
		xm_rl_common_update = (RelativeLayout) view.findViewById(R.id.xm_rl_common_update);
		xm_rl_common_remove = (RelativeLayout) view.findViewById(R.id.xm_rl_common_remove);
		xm_rl_quit = (RelativeLayout) view.findViewById(R.id.xm_rl_quit);
		xm_tv_common_cache = (TextView) view.findViewById(R.id.xm_tv_common_cache);
		xm_rl_change_pwd.setOnClickListener(this);
		xm_rl_common_update.setOnClickListener(this);
		xm_rl_common_remove.setOnClickListener(this);
		xm_rl_quit.setOnClickListener(this);
		// Adds the sizes of the internal and external cache directories. getDirSize returns 0 for
		// a null external directory, so the label still works when external storage is missing.
		xm_tv_common_cache.setText("清除缓存(" + Formatter.formatFileSize(activity,
				getDirSize(activity.getCacheDir()) + getDirSize(activity.getExternalCacheDir())) + ")");
		return view;
	}

	/**
	 * Recursive: a null or missing path counts 0, a plain file counts its length, and a directory
	 * counts the sum of its children. A null from listFiles, for example an unreadable directory,
	 * counts as empty.
	 */
	private long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	@Override
	public void onClick(View v) {
		// The same listener serves both the settings layout and the password dialog layout, so
		// their ids must not clash.
		switch (v.getId()) {
		case R.id.xm_rl_change_pwd:
			showChangePwd();
			break;
		case R.id.xm_rl_common_update:
			new CheckVersion(activity).updateVersion(2);
			break;
		case R.id.xm_rl_common_remove:
			myDialog.showClearDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog closes before the deletion. The label is then set
					// straight to 0KB and is not measured again.
					myDialog.dlg.dismiss();
					ClearCache.deleteDir(activity.getCacheDir());
					ClearCache.deleteDir(activity.getExternalCacheDir());
					xm_tv_common_cache.setText("清除缓存(0KB)");
					Toast.makeText(activity, "清除缓存成功", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.xm_rl_quit:
			myDialog.showPiGaiDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dlg.dismiss();
					// Logout stops push and clears its notifications, sets the isFirst flag in the
					// "user" preferences, opens GuidLoginRegistActivity and finishes the host
					// activity, so Back does not return here.
					JPushInterface.stopPush(activity.getApplicationContext());
					JPushInterface.clearAllNotifications(activity.getApplicationContext());
					sharePreferenceUtil.setIsFirst(true);
					startActivity(new Intent(activity, GuidLoginRegistActivity.class));
					activity.finish();
				}
			}, "是否退出登录？");
			break;
		case R.id.xm_pg_rl_iv_back:
			// pwdDialog exists only after showChangePwd, which is the only place that attaches
			// this listener to these two ids.
			pwdDialog.dismiss();
			break;
		case R.id.xm_pg_tv_yes:
			changePwd();
			break;
		default:
			break;
		}
	}

	private void showChangePwd() {
		// A new dialog and view are built on every open, so the EditText fields always point at
		// the current dialog and start empty.
		pwdDialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
		View pwdView = LayoutInflater.from(activity).inflate(R.layout.activity_teacher_changepwd, null);
		pwdDialog.setContentView(pwdView);
		xm_pg_et_current_pwd = (EditText) pwdView.findViewById(R.id.xm_pg_et_current_pwd);
		xm_pg_et_new_pwd = (EditText) pwdView.findViewById(R.id.xm_pg_et_new_pwd);
		xm_pg_et_renew_pwd = (EditText) pwdView.findViewById(R.id.xm_pg_et_renew_pwd);
		pwdView.findViewById(R.id.xm_pg_rl_iv_back).setOnClickListener(this);
		pwdView.findViewById(R.id.xm_pg_tv_yes).setOnClickListener(this);
		pwdDialog.show();
	}

	private void changePwd() {
		final String oldPwd = xm_pg_et_current_pwd.getText().toString().trim();
		final String newPwd = xm_pg_et_new_pwd.getText().toString().trim();
		String renewPwd = xm_pg_et_renew_pwd.getText().toString().trim();
		// Checks run in this order: old or new password empty, then the CheckPwd rule on the new
		// password, then the repeat match. The first failure shows a toast and stops. An empty
		// repeat field fails only at the match step.
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckPwd.checkPwd(newPwd)) {
			Toast.makeText(activity, "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPwd.equals(renewPwd)) {
			Toast.makeText(activity, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		pd.show();
		// The phone number is read on the main thread before the thread starts. Both passwords are
		// sent only as MD5 hashes.
		final String phone = sharePreferenceUtil.getPhone();
		new Thread() {
			public void run() {
				try {
					// userData is a field shared with the handler. It is set before
					// sendEmptyMessage, so the handler reads this request's result.
					userData = BeanFactory.getImpl(UserEngine.class).changeTeacherPwd(
							Md5Util.MD5(oldPwd), Md5Util.MD5(newPwd), phone, ConstantValue.changeTeacherPwd);
				} catch (Exception e) {
					Logger.w(TAG, "" + e);
					// Any exception, including a null engine returned by BeanFactory, becomes code
					// 2 and shows the busy-network toast.
					handler.sendEmptyMessage(2);
					return;
				}
				// The server code is used directly as the message type, so only 0 and 1 get their
				// own branches in the handler.
				handler.sendEmptyMessage(userData.getCode());
			}
		}.start();
	}
}
