// Stands in for JPush's JPushInterface: no push service runs here; an alias is accepted at once.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static String sRegistrationId = "";

	/**
	 * Ignored here; JPush's own setDebugMode turns its debug logging on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		if (sRegistrationId.isEmpty()) {
			// Here the ID is made locally and at once, whereas JPush's init registers with its
			// servers and the ID arrives later.
			sRegistrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static String getRegistrationID(Context context) {
		return sRegistrationId;
	}

	// The stand-in shows no notifications and delivers no pushes, so there is nothing to stop, resume or clear.
	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void clearAllNotifications(Context context) {
	}

	// Answers with code 0 (success) on the calling thread's looper, or at once on a thread without one.
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		Runnable answer = new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		};
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new Handler(looper).post(answer);
		} else {
			answer.run();
		}
	}
}
