// Stands in for Umeng share's UMWXHandler: the WeChat platform's titles.
package com.umeng.socialize.weixin.controller;

public class UMWXHandler {
	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
