// Stands in for Umeng share's WeiXinShareContent.
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {
	public WeiXinShareContent(UMImage image) {
		setShareImage(image);
	}
}
