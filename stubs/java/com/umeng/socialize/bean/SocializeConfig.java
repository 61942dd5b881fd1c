// Stands in for Umeng share's SocializeConfig: platform settings, which the stand-in needs none of.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Drops every setting; Umeng's config registers the QQ, Qzone and WeChat platforms these calls
 * name.
 */
public class SocializeConfig {
	public void closeToast() {
	}

	public void setDefaultShareLocation(boolean defaultShareLocation) {
	}

	public void setSsoHandler(QZoneSsoHandler handler) {
	}

	public void supportQQPlatform(Activity activity, String targetUrl) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}
}
