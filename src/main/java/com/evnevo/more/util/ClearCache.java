/*
 * Deletes the children of a directory depth-first, then the directory itself. The result reflects
 * only the final delete, so a failed child delete shows up as false at the top.
 */
package com.evnevo.more.util;

import java.io.File;

/**
 * 清除缓存
 */
public class ClearCache {

	/**
	 * 递归删除目录及其内容
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}
}
