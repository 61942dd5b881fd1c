// Stands in for Umeng share's BaseShareContent: a platform's text, title, link and image.
package com.umeng.socialize.media;

/**
 * Setters drop their values; Umeng's keep them.
 */
public abstract class BaseShareContent implements UMediaObject {
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(UMediaObject media) {
	}
}
