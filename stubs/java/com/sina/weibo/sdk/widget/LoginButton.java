// Stands in for the Weibo SDK's LoginButton: a click signs one fixed Weibo user in at once.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button {
	private WeiboAuth.AuthInfo mAuthInfo;
	private WeiboAuthListener mAuthListener;
	private OnClickListener mExternalOnClickListener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExternalOnClickListener != null) {
					mExternalOnClickListener.onClick(v);
				}
				// The SDK's button opens Weibo's sign-in screen here; this one answers with the
				// fixed user instead.
				authorize();
			}
		});
	}

	// The button's look comes from the layout.
	public void setStyle(int style) {
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthInfo = authInfo;
		mAuthListener = authListener;
	}

	public void setExternalOnClickListener(OnClickListener listener) {
		mExternalOnClickListener = listener;
	}

	// No sign-in screen is opened, so no result comes back here.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void authorize() {
		if (mAuthInfo == null || mAuthListener == null) {
			return;
		}
		final Bundle values = new Bundle();
		values.putString("uid", "5000000001");
		values.putString("access_token", "weibo_token_5000000001");
		values.putString("expires_in", "157679999");
		final WeiboAuthListener listener = mAuthListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
