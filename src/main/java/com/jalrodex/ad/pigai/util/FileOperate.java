/*
 * Path checks: isFile is false for null, missing paths and directories. createFolder returns true
 * if the directory already exists or mkdirs creates it, and false if a plain file sits at that
 * path.
 */
package com.jalrodex.ad.pigai.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileOperate {

	/**
	 * 路径上是否存在文件
	 */
	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * 创建文件夹(含父目录)，已存在也返回true
	 */
	public static boolean createFolder(String path) {
		File file = new File(path);
		return file.isDirectory() || file.mkdirs();
	}
}
