/*
 * Displays one image full-screen in a zoomable, rotatable TouchImageView, either fetched from a
 * URL or decoded from a local Uri. onCreate finds views and listeners, then init starts the
 * spinner, reads the Intent extras "crop_image_uri", "large_image" and "thumbnails", and fills the
 * DisplayMetrics dm before setImage runs. That order matters because every path that sets the
 * image calls initImageView with dm's screen size. When large_image is not blank the thumbnail is
 * shown from cache or the network while loadLargeImage fetches the full image through the shared
 * ImageLoader. Otherwise the cropped Uri is decoded on the spot.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.cutpic.TouchImageView;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyImageScaleActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "MyImageScaleActivity";
	DisplayMetrics dm;
	int windowWidth;
	int windowHeight;

	private TouchImageView xm_pg_iv;

	private Intent intent;
	/**
	 * Used only when large_image is blank, so a local crop result is shown instead of a remote
	 * image.
	 */
	Uri cropUri;
	private String large_image;

	private String thumbnails;
	private Animation animation;
	private ImageView xm_pg_rotate;
	private ImageView xm_pg_iv_back;
	private ImageView xm_pg_iv_right;
	private ImageView xm_pg_iv_left;
	private Bitmap bitmap;
	private ImageView xm_pg_iv_small;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myimage);
		findView();
		setListener();
		init();
	}

	private void init() {
		initProgress();
		initIntent();
		initWindowWH();
		setImage();

	}

	/**
	 * 初始化旋转动画
	 */
	private void initProgress() {
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		// A linear interpolator keeps the rotation at constant speed instead of easing at each
		// cycle.
		animation.setInterpolator(new LinearInterpolator());
		xm_pg_rotate.startAnimation(animation);

	}

	/**
	 *  获取intent
	 */
	private void initIntent() {
		intent = getIntent();
		cropUri = intent.getParcelableExtra("crop_image_uri");
		large_image = intent.getStringExtra("large_image");
		thumbnails = intent.getStringExtra("thumbnails");
		Logger.i(TAG, "cropUri=" + cropUri);

	}

	/**
	 * 设置图片
	 */
	private void setImage() {

		// isBlank treats null, empty and whitespace-only strings alike, so any of them falls
		// through to the local Uri branch.
		if (!StringUtils.isBlank(large_image)) {

			Logger.i(TAG,
					"large_image不为空==" + large_image);

			Logger.i(TAG, "thumbnails不为空==" + thumbnails);
			setImageLoader(thumbnails, xm_pg_iv_small);

			loadLargeImage();

		} else {
			try {
				// A null cropUri, or a URI with no scheme, throws inside getInputStream, and an image
				// that cannot be read throws here. That exception is caught below and shown as a toast.
				bitmap = getBitmap(cropUri);
				// getBitmap returns null rather than throwing when the stream cannot be opened or
				// decoded, so this turns that case into the same toast path.
				if (bitmap == null) {
					throw new FileNotFoundException(String.valueOf(cropUri));
				}
				xm_pg_iv.setImageDrawable(new BitmapDrawable(bitmap));
				// Scales the image to the screen size captured in initWindowWH, which must already
				// have run.
				xm_pg_iv.initImageView(dm.widthPixels, dm.heightPixels);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "图片加载失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 *  加载大图片
	 */
	public void loadLargeImage() {

		// The large view stays hidden while loading and is shown only on success, so the thumbnail
		// remains the visible image after a failure or cancel.
		ImageLoader.getInstance().displayImage(large_image, xm_pg_iv,
				ImageLoaderConfigOptionsUtils.getOptionsImageScale(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						xm_pg_rotate.setVisibility(View.VISIBLE);
						xm_pg_iv.setVisibility(View.GONE);

						Logger.i(TAG, "onLoadingStarted");

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						Logger.i(TAG, "onLoadingFailed");

						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Logger.i(TAG, "onLoadingComplete");

						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);
						xm_pg_iv.setVisibility(View.VISIBLE);
						// Hiding the thumbnail on success leaves only the zoomable large image on
						// screen.
						xm_pg_iv_small.setVisibility(View.GONE);
						xm_pg_iv.setImageDrawable(new BitmapDrawable(
								loadedImage));
						xm_pg_iv.initImageView(dm.widthPixels, dm.heightPixels);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Logger.i(TAG, "onLoadingCancelled");
						xm_pg_rotate.clearAnimation();
						xm_pg_rotate.setVisibility(View.GONE);

					}
				});

	}

	/**
	 * 清除缓存
	 * 
	 * @param imageUri
	 *            图片地址
	 */
	public void clearMyImageLoaderCache(String imageUri) {
		// Removes the URI from both the disk and memory caches so the next display fetches it
		// again.
		DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance()
				.getDiskCache());
		MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance()
				.getMemoryCache());
	}

	/**
	 * 缓存加载
	 * 
	 * @param imagePath
	 * @param image
	 */
	public void setImageLoader(String imagePath, ImageView image) {

		List<Bitmap> cachedBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
				imagePath, ImageLoader.getInstance().getMemoryCache());

		if (cachedBitmaps.size() > 0) {
			// Only the first cached bitmap for the URI is used.
			image.setImageBitmap(cachedBitmaps.get(0));
		} else {
			File findInCache = DiskCacheUtils.findInCache(imagePath,
					ImageLoader.getInstance().getDiskCache());
			if (findInCache != null) {
				ImageLoader.getInstance().displayImage(
						"file://" + findInCache.toString(), image);
			} else {
				ImageLoader.getInstance().displayImage(imagePath, image,
						ImageLoaderConfigOptionsUtils.getOptions());
			}

		}
	}

	/**
	 *  获取手机窗口宽高
	 */
	private void initWindowWH() {

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void findView() {

		xm_pg_iv = (TouchImageView) findViewById(R.id.xm_pg_iv);

		xm_pg_iv_small = (ImageView) findViewById(R.id.xm_pg_iv_small);
		xm_pg_rotate = (ImageView) findViewById(R.id.xm_pg_rotate);
		xm_pg_iv_back = (ImageView) findViewById(R.id.xm_pg_iv_back);
		xm_pg_iv_right = (ImageView) findViewById(R.id.xm_pg_iv_right);
		xm_pg_iv_left = (ImageView) findViewById(R.id.xm_pg_iv_left);
	}

	private void setListener() {
		xm_pg_iv_small.setOnClickListener(this);
		xm_pg_iv_back.setOnClickListener(this);
		xm_pg_iv_left.setOnClickListener(this);
		xm_pg_iv_right.setOnClickListener(this);

	}

	/**
	 * 从Uri读取图片
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmap(Uri uri) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getInputStream(uri);
			// decodeStream yields null when the stream is null or the data is not a decodable
			// image.
			bitmap = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// The stream is closed even when decoding fails; a close error is ignored
					// since the bitmap is already decoded or null.
					is.close();
				} catch (IOException e) {

				}
			}
		}

		if (null != bitmap) {
			return bitmap;
		}

		return null;
	}

	/**
	 * 获取inputStream
	 * 
	 * @param mUri
	 * @return
	 * @throws IOException
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			// The file scheme is read straight from the Uri's path, while any other scheme such as
			// content goes through the ContentResolver. A missing file is caught and yields a null
			// stream.
			if (mUri.getScheme().equals("file")) {
				stream = new FileInputStream(mUri.getPath());
			} else {
				stream = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {

		}
		return stream;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_iv_back:
			finish();
			break;
		case R.id.xm_pg_iv_left:

			Logger.i(TAG, " 左旋");

			// TouchImageView's left() and right() act on the displayed image; the log messages
			// label them as left and right rotation.
			xm_pg_iv.left();
			break;
		case R.id.xm_pg_iv_right:
			Logger.i(TAG, "右旋");
			xm_pg_iv.right();

			break;
		case R.id.xm_pg_iv_small:
			// Tapping the thumbnail restarts the spinner and repeats the large-image request,
			// which serves as a retry after a failed or cancelled load.
			xm_pg_rotate.startAnimation(animation);
			loadLargeImage();

			break;

		default:
			break;
		}
	}

}
