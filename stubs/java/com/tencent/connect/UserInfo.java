// Stands in for the QQ SDK's UserInfo: answers with the fixed QQ user's nickname and avatar.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	private static final String NICKNAME = "qq_user";
	private static final String AVATAR = "http://uploads.example/generated/qq.png";

	/**
	 * Ignores the context and token, which the SDK uses to fetch the user's profile.
	 */
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("ret", 0).put("nickname", NICKNAME).put("figureurl_qq_1", AVATAR).put("figureurl_qq_2", AVATAR);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}
