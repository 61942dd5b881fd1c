/*
 * Sets up process-wide services once, when the application process starts. onCreate calls init,
 * which opens the "user" and "signIn" preference stores and publishes them through
 * GloableParameters. It then configures the shared ImageLoader singleton, starts the JPush client
 * and logs its registration id, creates the Tencent and QQAuth instances, and sets a 20-second
 * timeout on the shared HTTP client. The class also holds a crash handler, which writes a stack
 * trace and device fields to a file and then kills the process. It also holds an alias helper that
 * keeps re-registering the alias until JPush reports success.
 */
package com.jalrodex.ad.pigai;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.jalrodex.ad.pigai.service.LogService;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Set;

public class MyPushApplication extends Application {
	private static final String TAG = "MyPushApplication";
	private MyDialog myDialog;
	private static final String initException = null;
	private String registrationID;
	private SharePreferenceUtil sharePreferenceUtil;
	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	private void init(){
		sharePreferenceUtil =new SharePreferenceUtil(getApplicationContext(), "user");
		GloableParameters.userInfo = sharePreferenceUtil;
		GloableParameters.userInfoSignIn = new SharePreferenceUtil(getApplicationContext(), "signIn");
		// initImageLoader reads this field for StorageUtils, the builder and the downloader, so it
		// has to be assigned before that call below.
		context = getApplicationContext();
		
		initImageLoader();
		initJpush();
		initQQLogin();
		
		// 20 * 1000 = 20000 ms, applied to the single client that the activities use for their
		// requests.
		ConstantValue.client.setTimeout(20 * 1000); // 20s链接超时
	}

	/**
	 * Uses the stored context field, so it depends on init having already run.
	 */
	private void startLogService() {
		Intent service = new Intent(context,LogService.class);
		startService(service);
	}
	
	/**
	 * qq登录
	 */
	private void initQQLogin() {
		GloableParameters.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		GloableParameters.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		//第一个参数是第三方申请的key,第二个参数是上下文
	}
	/**
	 * Builds one ImageLoaderConfiguration and installs it on the ImageLoader singleton; every
	 * later displayImage call in the app relies on this init. The memory cache is 2 * 1024 * 1024
	 * = 2097152 bytes. The disk cache lives in the StorageUtils cache directory, with each file
	 * named by the hash code of its URI.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024) 
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(1000)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())//将保存时的URI名称用hashCode命名
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app
				.build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The handler is set only on the thread that calls this method, not on every thread.
	 */
	private void initException() {
		// 将当前线程的未捕获的异常处理器设置为当前自定义的异常处理器
		Thread.currentThread().setUncaughtExceptionHandler(
				new MyExceptionHandler());
	}

	// 捕获异常
	private class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
		/**
		 * Rebuilt on every uncaughtException call, so it only ever holds the latest report.
		 */
		StringBuilder sb;

		/**
		 * Builds the report in three sections separated by dashed lines: the stack trace, every
		 * public static field of Build read by reflection (field.get(null) works because they are
		 * static), then the current date. It is written to error.txt in the external storage root,
		 * and any earlier file is overwritten because the stream is opened without append.
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// 1.记录异常堆栈
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			sb = new StringBuilder();
			sb.append(sw.toString() + "\n");
			sb.append("-------------" + "\n");

			// 2.获取手机的硬件信息
			Field[] fields = Build.class.getFields();
			try {
				for (Field field : fields) {
					String name = field.getName();
					sb.append(name + ":" + field.get(null) + "\n");
				}

				// 3,写到SD卡
				sb.append("-------------" + "\n");
				sb.append(new Date().toString());
				// 创建报告文件
				File file = new File(Environment.getExternalStorageDirectory(),
						"error.txt");
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not writing the file succeeded, so the process always ends after
				// the report attempt.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

	}
	
	/**
	 * Debug mode and init come before the registration id is read. Any exception is printed and
	 * swallowed, so the rest of init still runs.
	 */
	private void initJpush() {
		try {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			registrationID = JPushInterface.getRegistrationID(this);
			Logger.i(TAG, "极光推送的注册id："+registrationID);
		} catch (Exception e) {
			System.err.println("初始化极光推送失败");
			e.printStackTrace();
		}
	}

	// 设置推送
	private void setJPush(String phone) {
		// With a null phone only a toast is shown and no alias is set.
		if (phone == null) {
			Toast.makeText(getApplicationContext(), "电话号不存在", Toast.LENGTH_SHORT).show();
		} else {
			JPushInterface.setAlias(this, phone, new TagAliasCallback() {

				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Logger.i(TAG, "状态码：" + code);
					Logger.i(TAG, "alias：" + alias);
					// Any non-zero code calls setJPush again with the same phone, so registration
					// repeats until the callback reports 0.
					if (code != 0) {
						Logger.i(TAG, "执行循环直到设置成功为止");
						setJPush(phone);
					}
				}
			});
		}
	}
}
