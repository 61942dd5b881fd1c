/*
 * Plays a one-second fade-in on the splash layout and, while it runs, prepares storage and reads
 * the saved login flags. It picks the SD card or phone storage as the root for six cache folders,
 * sets the global path fields to them and creates each folder. It also reports this install to an
 * analytics endpoint, at most once per app version, and records the reported version in the "zjl"
 * preferences. When the fade ends, loadHomeUI opens the guide screen on a first run, or otherwise
 * the student or teacher home, then closes the splash. The back key is ignored during this time.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.teacheractivity.TeacherHomeActivity;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.ZhuangJiLiangUtils;
import com.evnevo.more.util.JsonUtil;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
	private static final String TAG = "SplashActivity";
	/**
	 * Cache helper singleton that checks for the SD card, reports its free space and creates
	 * folders.
	 */
	private MyCacheUtil instance;
	private RelativeLayout iv;
	private Intent intent;
	// 判断是否是第一次登陆
	private boolean isFirst;
	// 判断是学生登陆还是老师登陆
	private boolean isStudent;
	
	private SharePreferenceUtil sharePreferenceUtil;
	private boolean isCreateFolder;
	/**
	 * "zjl" holds the app version last reported with success, or null; "yindaoye" holds the flag
	 * read by loadGuid.
	 */
	private SharePreferenceUtil sharePreferenceUtilZhuangJiLiang,sharePreferenceUtilYinDaoYe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		iv = (RelativeLayout) findViewById(R.id.xm_iv_splash);
		// Fades from 0.2 to full opacity over 1000 ms; the listener's onAnimationEnd then starts
		// navigation.
		AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1.0f);
		fadeIn.setDuration(1000);
		fadeIn.setAnimationListener(this);
		iv.startAnimation(fadeIn);
		SendActionUtil.message1(this, "启动动画的界面");
		//创建文件夹
		createFileFolder();
		
		sharePreferenceUtilZhuangJiLiang = new SharePreferenceUtil(this,
				"zjl"); // zjl为此工具类文件名
		sharePreferenceUtil = new SharePreferenceUtil(this,
				"user"); // user为此工具类文件名
		//引导页的標記
		sharePreferenceUtilYinDaoYe = new SharePreferenceUtil(this,
				"yindaoye"); // yindaoye为此工具类文件名
		
		// Both flags are read here, before the animation ends, so loadHomeUI sees values fixed at
		// launch.
		isFirst = sharePreferenceUtil.getisFirst();
		isStudent= sharePreferenceUtil.getIsStudent();
		
		// Must run after the preference helpers above are built, because initZhuangJiLiang reads
		// the "zjl" store.
		init();

	}

	private void init() {
		instance = MyCacheUtil.getInstance();
		initZhuangJiLiang();
		if(instance.ExistSDCard()){
			Logger.i(TAG, "ConstantValue.MySDPath=="+ConstantValue.MySDPath);
			// The static paths are set from the root and each folder's name, so a second run in the
			// same process sets the same paths.
			GloableParameters.MyCachePath=ConstantValue.MySDPath+"audio";
			GloableParameters.MyHomeWorkCachePath=ConstantValue.MySDPath+"homework";
			GloableParameters.MyTeacherCachePath=ConstantValue.MySDPath+"famousTeacher";
			GloableParameters.MyImageCachePath=ConstantValue.MySDPath+"image";
			GloableParameters.MyNetCachePath=ConstantValue.MySDPath+"netWorkAudio";
			GloableParameters.logPath=ConstantValue.MySDPath+"logging";
			instance.createFolder(GloableParameters.MyCachePath);
			instance.createFolder(GloableParameters.MyHomeWorkCachePath);
			instance.createFolder(GloableParameters.MyTeacherCachePath);
			instance.createFolder(GloableParameters.MyImageCachePath);
			instance.createFolder(GloableParameters.MyNetCachePath);
			instance.createFolder(GloableParameters.logPath);
			Logger.i(TAG, "sd卡剩余空间："+instance.getSDFreeSize());
			Logger.i(TAG, "ConstantValue.MyMobilePath=="+ConstantValue.MyMobilePath);
		  // Free space below 20, as returned by getSDFreeSize, only shows a warning toast; startup
		  // goes on.
		  if(instance.getSDFreeSize()<20){
			  Toast.makeText(getApplicationContext(), "sd卡空间不足", Toast.LENGTH_SHORT).show();
		  }
			
		}else{
		  // Without an SD card the same six folders are built under the phone storage root
		  // instead.
		  Logger.i(TAG, "ConstantValue.MyMobilePath=="+ConstantValue.MyMobilePath);	
		  GloableParameters.MyCachePath=ConstantValue.MyMobilePath+"audio";
		  GloableParameters.MyHomeWorkCachePath=ConstantValue.MyMobilePath+"homework";
		  GloableParameters.MyTeacherCachePath=ConstantValue.MyMobilePath+"famousTeacher";
		  GloableParameters.MyImageCachePath=ConstantValue.MyMobilePath+"image";
		  GloableParameters.MyNetCachePath=ConstantValue.MyMobilePath+"netWorkAudio";
		  GloableParameters.logPath=ConstantValue.MyMobilePath+"logging";
		    
			instance.createFolder(GloableParameters.MyCachePath);
			instance.createFolder(GloableParameters.MyHomeWorkCachePath);
			instance.createFolder(GloableParameters.MyTeacherCachePath);
			instance.createFolder(GloableParameters.MyImageCachePath);
			instance.createFolder(GloableParameters.MyNetCachePath);
			instance.createFolder(GloableParameters.logPath);
		  Toast.makeText(getApplicationContext(), "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initZhuangJiLiang() {
		// Reports when nothing is stored, or when the stored version differs from the current one,
		// e.g. stored "1.2" against current "1.3"; an equal value skips the request.
		if (sharePreferenceUtilZhuangJiLiang.getName() != null) {
			if (!sharePreferenceUtilZhuangJiLiang.getName().equals(
					ZhuangJiLiangUtils.getAppVersion(getApplicationContext()))) {
				getPostZjl();
			}

		} else {
			getPostZjl();
		}
	}
	
	private void getPostZjl() {
		// With no phone id nothing is sent and the stored value stays as it was, so a later launch
		// checks again.
		if (ZhuangJiLiangUtils.getPhoneId(getApplicationContext()) == null) {
			Logger.i(TAG, "imei为空");
		} else {
			RequestParams params = new RequestParams();
			params.put("imei", ZhuangJiLiangUtils.getPhoneId(getApplicationContext()));
			params.put("platform", "2");
			params.put("system_version", ZhuangJiLiangUtils.getSDK());
			params.put("model", ZhuangJiLiangUtils.getPhoneModel());
			params.put("app_name", "xiaomapigai");
			params.put("app_version", ZhuangJiLiangUtils.getAppVersion(getApplicationContext()));
			// Posts asynchronously through the shared client; the callbacks run after onCreate has
			// returned.
			ConstantValue.client.post("http://appbg.example/api/v1/analyses/create",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Logger.i(TAG, ""+error);
							// Clearing the stored version on failure makes the next launch send
							// the report again.
							sharePreferenceUtilZhuangJiLiang.setName(null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String mContent = new String(responseBody);
							Logger.i(TAG, "content=" + mContent);
							// With headers present, status "1" stores the current version so later
							// launches skip the report; any other status clears it.
							if (headers != null) {
								String nodeJson=JsonUtil.getNodeJson(mContent, "status");
								if ("1".equals(nodeJson)) {
									sharePreferenceUtilZhuangJiLiang.setName(ZhuangJiLiangUtils
											.getAppVersion(getApplicationContext()));
									return;
								}
								sharePreferenceUtilZhuangJiLiang.setName(null);
							}
						}
					});
		}
	}
	
	private void createFileFolder() {
		// Uses the external cache directory when external storage is mounted, else the internal
		// one; the string concatenation turns the directory into its path text.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			            // 优先保存在SD卡中
			GloableParameters. fileCacheDir = "" + getExternalCacheDir(); 
			            isCreateFolder = FileOperate.createFolder(GloableParameters.fileCacheDir); 
			        } else { 
			            // 保存在手机中
			GloableParameters. fileCacheDir = "" + getCacheDir(); 
			            FileOperate.createFolder(GloableParameters.fileCacheDir); 
			        } 
	}

	

	protected void loadHomeUI() {
		// On a first run both roles are sent to the same guide screen.
		if (isFirst) {
			if (isStudent) {
				intent = new Intent(this, GuidLoginRegistActivity.class);
			} else {
				intent = new Intent(this, GuidLoginRegistActivity.class);
			}

			startActivity(intent);

		} else {
			if (isStudent) {
				intent = new Intent(this, HomeActivity.class);
			} else {
				intent = new Intent(this, TeacherHomeActivity.class);
			}

			startActivity(intent);
		}
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	public void loadGuid() {
		// Opens the login screen only when the "yindaoye" store's first-run flag is false.
		if(!sharePreferenceUtilYinDaoYe.getisFirst()){		
			intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Navigation waits for the full fade, so the splash shows for about one second.
		loadHomeUI();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	
	/**
	 * The empty body swallows Back, so the user cannot leave before navigation.
	 */
	@Override
	public void onBackPressed() {

	}
	
	

}
