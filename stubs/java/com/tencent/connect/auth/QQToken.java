// Stands in for the QQ SDK's QQToken: the signed-in session's access token.
package com.tencent.connect.auth;

public class QQToken {
	private String mAccessToken;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
}
