/*
 * Turns an image Uri into a file path: file Uris give their path directly, and content Uris are
 * looked up in the media store's DATA column.
 */
package com.jalrodex.ad.pigai.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片Uri转文件路径
 */
public class ImageUtils {

	/**
	 * file:// 形式的Uri直接给出路径，其他返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 标准的content Uri从媒体库查路径，查不到返回null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// A null cursor or an empty result both give null. The cursor is closed in finally on
		// every path after a successful query.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
