// Stands in for the QQ SDK's QQAuth: one session per app id, shared with Tencent.
package com.tencent.connect.auth;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class QQAuth {
	private static final Map<String, QQAuth> sInstances = new HashMap<String, QQAuth>();

	private final QQToken mToken = new QQToken();

	private QQAuth() {
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = sInstances.get(appId);
		if (auth == null) {
			auth = new QQAuth();
			sInstances.put(appId, auth);
		}
		return auth;
	}

	public boolean isSessionValid() {
		return mToken.getAccessToken() != null;
	}

	public void logout(Context context) {
		mToken.setAccessToken(null);
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
