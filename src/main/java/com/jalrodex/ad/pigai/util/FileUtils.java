/*
 * Path helpers: an existence check, which needs a non-null path, and an extension reader.
 */
package com.jalrodex.ad.pigai.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean checkFilePathExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 文件后缀名(不含点)，没有时返回""
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		String name = new File(path).getName();
		// Only the last dot in the final name counts: "a/b.tar.gz" gives "gz", "a.b/c" gives "",
		// and "name." gives "".
		int point = name.lastIndexOf('.');
		return point < 0 ? "" : name.substring(point + 1);
	}
}
