// Stands in for the QQ SDK's Tencent: a sign-in that completes at once for one fixed QQ user.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

public class Tencent {
	private static final String OPENID = "qq_openid_1";
	private static final String ACCESS_TOKEN = "qq_access_token_1";

	private final QQAuth mQQAuth;

	private Tencent(QQAuth qqAuth) {
		mQQAuth = qqAuth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	// Signs the fixed user in on the app's QQAuth session and answers with the login JSON.
	public void loginWithOEM(Activity activity, String scope, final IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		// The activity, scope and channel arguments are ignored, whereas the SDK opens QQ's
		// sign-in screen with them.
		mQQAuth.getQQToken().setAccessToken(ACCESS_TOKEN);
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0).put("openid", OPENID).put("access_token", ACCESS_TOKEN).put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
