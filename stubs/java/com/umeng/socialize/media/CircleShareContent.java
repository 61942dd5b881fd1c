// Stands in for Umeng share's CircleShareContent.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
	public CircleShareContent(UMImage image) {
		setShareImage(image);
	}
}
