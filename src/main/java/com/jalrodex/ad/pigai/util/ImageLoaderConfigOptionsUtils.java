/*
 * Builds display options for Universal Image Loader. Three presets cache in memory and on disk
 * with RGB_565 and differ only in the placeholder shown while loading, for an empty URI and on
 * failure. The large-image preset has no placeholders, skips the memory cache and decodes at full
 * size in ARGB_8888. Every call builds a new options object.
 */
package com.jalrodex.ad.pigai.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.jalrodex.ad.pigai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader 的显示配置
 */
public class ImageLoaderConfigOptionsUtils {

	/**
	 * 普通图片
	 */
	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentupian)
				.showImageForEmptyUri(R.drawable.morentupian)
				.showImageOnFail(R.drawable.morentupian)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 用户头像
	 */
	public static DisplayImageOptions getUserPicOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_moren_pic)
				.showImageForEmptyUri(R.drawable.login_moren_pic)
				.showImageOnFail(R.drawable.login_moren_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 加载中和失败时显示白色(广场横幅)
	 */
	public static DisplayImageOptions getOptionsWithe() {
		// Unlike the other two placeholder presets, this one does not turn on considerExifParams.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.WHITE))
				.showImageForEmptyUri(new ColorDrawable(Color.WHITE))
				.showImageOnFail(new ColorDrawable(Color.WHITE))
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 缩放查看的大图：不压缩到控件大小
	 */
	public static DisplayImageOptions getOptionsImageScale() {
		// NONE_SAFE does not scale the image down to the view's size, and ARGB_8888 uses twice the
		// memory per pixel of RGB_565. Skipping the memory cache keeps these large bitmaps out of
		// it.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public static void setImageLoader(String uri, ImageView imageView) {
		// Uses the plain-image preset. ImageLoader must already be initialized before this is
		// called.
		ImageLoader.getInstance().displayImage(uri, imageView, getOptions());
	}
}
