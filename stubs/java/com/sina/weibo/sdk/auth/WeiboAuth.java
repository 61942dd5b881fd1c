// Stands in for the Weibo SDK's WeiboAuth: only its AuthInfo, the app's sign-in settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public static class AuthInfo {
		/**
		 * Keeps none of its arguments, unlike the SDK's AuthInfo.
		 */
		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}
}
