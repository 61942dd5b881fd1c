/*
 * Settings screen: each row's click is tracked through SendActionUtil and then opens a screen, the
 * store listing, an update check, a cache-clearing prompt or a logout prompt. On creation it shows
 * the version name and asks PackageManager, by reflection, for this package's storage stats. The
 * stats arrive on an IPackageStatsObserver callback, which stores the formatted cache size in a
 * field and signals the main-thread handler to put it into the clear-cache label. Logout stops
 * push delivery, ends any QQ session, marks the app as first-run, opens the login guide and
 * finishes both HomeActivity and this screen.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.VersionUtil;
import com.evnevo.more.activities.AppsActivity;
import com.evnevo.more.activities.FeedBackActivity;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView xm_pg_tv_score, xm_pg_tv_update, xm_pg_tv_clear,
			xm_pg_tv_back, xm_pg_tv_banbenhao;
	private ImageView xm_pg_rl_iv_back;
	private Uri uri;
	private Intent intent;

	private String versionNum;
	/**
	 * Integer form of the device SDK level, compared in the observer to decide which cache sizes
	 * count.
	 */
	private int vnum;
	private PackageManager pm;
	private RelativeLayout xm_rl_common_feedicron, xm_rl_common_xlyy,
			xm_rl_common_gerenziliao;
	private MyDialog myDialog;
	private SharePreferenceUtil sharePreferenceUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settting);
		findViewId();
		setListener();
		init();

	}

	private void findViewId() {
		xm_pg_tv_score = (TextView) findViewById(R.id.xm_pg_tv_score);
		xm_pg_tv_update = (TextView) findViewById(R.id.xm_pg_tv_update);
		xm_pg_tv_clear = (TextView) findViewById(R.id.xm_pg_tv_clear);
		xm_pg_tv_back = (TextView) findViewById(R.id.xm_pg_tv_back);
		xm_pg_tv_banbenhao = (TextView) findViewById(R.id.xm_pg_tv_banbenhao);
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		xm_rl_common_feedicron = (RelativeLayout) findViewById(R.id.xm_rl_common_feedicron);
		xm_rl_common_xlyy = (RelativeLayout) findViewById(R.id.xm_rl_common_xlyy);
		xm_rl_common_gerenziliao = (RelativeLayout) findViewById(R.id.xm_rl_common_gerenziliao);
	}

	private void setListener() {
		xm_pg_tv_score.setOnClickListener(this);
		xm_pg_tv_update.setOnClickListener(this);
		xm_pg_tv_clear.setOnClickListener(this);
		xm_pg_tv_back.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_rl_common_xlyy.setOnClickListener(this);
		xm_rl_common_feedicron.setOnClickListener(this);
		xm_rl_common_gerenziliao.setOnClickListener(this);
		
	}

	private void init() {
		initVersion();
		initDialog();
		sharePreferenceUtil = new SharePreferenceUtil(this, "user");
		initCache();
	}

	private void initVersion() {

		xm_pg_tv_banbenhao.setText("V "
				+ VersionUtil.getVersionName(SettingActivity.this));

	}

	private void initDialog() {
		myDialog = new MyDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		// 个人资料
		case R.id.xm_rl_common_gerenziliao:
			SendActionUtil.message1(this, "进入_S_我_设置_个人资料界面");
			startActivity(new Intent(SettingActivity.this, PersonalInformationActivity.class));
			break;
		// 意见反馈
		case R.id.xm_rl_common_feedicron:
			SendActionUtil.message1(this, "进入_S_我_设置_意见反馈界面");
			SendActionUtil.message(this, "me", "me", "click", "D_意见反馈");
			startActivity(new Intent(SettingActivity.this,
					FeedBackActivity.class));
			break;

		// 评分
		case R.id.xm_pg_tv_score:
			SendActionUtil.message(this, "me", "me", "click", "D_去评分");
			uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			break;
		// 系统应用
		case R.id.xm_rl_common_xlyy:
			SendActionUtil.message(this, "me", "me", "click", "D_系统应用");
			SendActionUtil.message1(this, "进入_S_我_设置_系统应用界面");
			startActivity(new Intent(SettingActivity.this, AppsActivity.class));
			break;
		// 检测新版本
		case R.id.xm_pg_tv_update:
			SendActionUtil.message(this, "me", "me", "click", "D_检测新版本");
			new CheckVersion(this).updateVersion(2);

			break;
		// 清除缓存
		case R.id.xm_pg_tv_clear:
			SendActionUtil.message(this, "me", "me", "click", "D_清除缓存");
			myDialog.showClearDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dlg.dismiss();
					// Empties the internal cache, external cache and files directories; the label
					// is reset to 0KB without measuring again.
					File fileCache = SettingActivity.this.getCacheDir();
					ClearCache.deleteDir(fileCache);
					ClearCache.deleteDir(SettingActivity.this
							.getExternalCacheDir());
					ClearCache.deleteDir(SettingActivity.this.getFilesDir());
					ClearCache.deleteDir(SettingActivity.this.getCacheDir());
					xm_pg_tv_clear.setText("清除缓存(0KB)");
					Toast.makeText(getApplicationContext(), "清除缓存成功",
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		// 退出
		case R.id.xm_pg_tv_back:
			SendActionUtil.message(this, "me", "me", "click", "D_退出");
			myDialog.showPiGaiDg(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first so it is not left attached to an activity that
					// finishes at the end of this listener.
					myDialog.dlg.dismiss();
					//停止推送
					JPushInterface.stopPush(getApplicationContext()); 
					//清除所有通知
					JPushInterface.clearAllNotifications(getApplicationContext());
					// QQ logout is only attempted while its session is valid.
					if (GloableParameters.mQQAuth.isSessionValid()) {
						GloableParameters.mQQAuth.logout(SettingActivity.this);
					}
					// Marks the app as first-run again before the login guide is opened.
					sharePreferenceUtil.setIsFirst(true);
					startActivity(new Intent(SettingActivity.this, GuidLoginRegistActivity.class));
					
					// HomeActivity is finished as well so back from the login guide cannot return
					// to the signed-in home screen.
					if(HomeActivity.instance != null){
						HomeActivity.instance.finish();
					}
					SettingActivity.this.finish();
				}
			}, "是否退出登录？");
			break;
		}

	}

	private void initCache() {
		// The SDK level as a string, parsed to an int.
		versionNum = Build.VERSION.SDK;
		vnum = Integer.parseInt(versionNum);
		pm = this.getPackageManager();
		getPackageSize(getPackageName());
	}

	/**
	 * Written by the observer callback, not on the main thread.
	 */
	long cache = 0; // 缓存大小
	long dataCache = 0; // 数据缓存大小

	// 通过反射获取缓存大小
	protected void getPackageSize(String PackageName) {
		// getPackageSizeInfo is looked up by name and every method with that name is invoked with
		// (name, observer); an overload whose parameters don't fit throws
		// IllegalArgumentException, which is caught and printed.
		Method[] methods = PackageManager.class.getDeclaredMethods();
		for (Method method : methods) {
			if ("getPackageSizeInfo".equals(method.getName())) {// 获取需要反射执行的方法的名称，这里是getPackageSizeInfo
				try {
					method.invoke(pm, PackageName, new MyObserver());
					// 第一个参数是当前包的PackageManager；第二个参数是需要获取其缓存大小的包名
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared between the observer, which writes it, and the handler, which displays it.
	 */
	String fileSize = "0KB";
	/**
	 * The observer is called on a binder thread, so it only sends messages here: 0 shows fileSize
	 * in the label and 1 shows 0KB.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xm_pg_tv_clear.setText("清除缓存(" + fileSize + ")");
				break;
			case 1:
				xm_pg_tv_clear.setText("清除缓存(0KB)");
				break;
			default:
				break;
			}
		}
	};

	class MyObserver extends IPackageStatsObserver.Stub {
		/**
		 * From SDK 12 the external cache is added: cacheSize 1048576 plus externalCacheSize 524288
		 * gives 1572864 bytes, which formatFileSize shows as about 1.5 MB.
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// API < 12 只计内部缓存，API >= 12 另加外部缓存
			if (vnum < Build.VERSION_CODES.HONEYCOMB_MR1) {
				cache = pStats.cacheSize;
			} else {
				cache = pStats.cacheSize + pStats.externalCacheSize;
			}

			// 获取系统data下的数据大小
			dataCache = pStats.dataSize;

			// A zero cache skips formatting and sends message 1 so the label reads 0KB.
			if (cache > 0) {
				try {
					pStats.packageName = pm.getApplicationInfo(
							pStats.packageName, 0).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				fileSize = Formatter.formatFileSize(getApplicationContext(),
						cache);
				Formatter.formatFileSize(
						getApplicationContext(), dataCache);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

}
