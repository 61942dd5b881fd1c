// Stands in for afinal's FinalBitmap: hands image loading on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	private FinalBitmap() {
	}

	/**
	 * A new object each call, with its own fail image; afinal's create returns one shared
	 * FinalBitmap.
	 */
	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (loader) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
		return new FinalBitmap();
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mOptions = new DisplayImageOptions.Builder().cloneFrom(mOptions).showImageOnFail(resId).build();
		return this;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, mOptions);
	}
}
