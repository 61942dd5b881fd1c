// Stands in for Umeng share's UMImage: an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Drops its arguments; Umeng's UMImage keeps the image.
 */
public class UMImage implements UMediaObject {
	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
