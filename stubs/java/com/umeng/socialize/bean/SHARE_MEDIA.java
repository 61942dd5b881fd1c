// Stands in for Umeng share's SHARE_MEDIA: the platforms the code shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only a few of the SDK's platforms exist here.
	 */
	SINA, RENREN, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
