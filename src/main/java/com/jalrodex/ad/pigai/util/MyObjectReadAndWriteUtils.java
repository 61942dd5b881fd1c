/*
 * Writes one object with Java serialization to a file and logs failures instead of throwing them.
 * A relative name is placed under a cache root, chosen by whether external storage is present at
 * the moment of the call.
 */
package com.jalrodex.ad.pigai.util;

import com.jalrodex.ad.pigai.ConstantValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class MyObjectReadAndWriteUtils {
	private static final String TAG = "MyObjectReadAndWriteUtils";

	/**
	 * 相对路径(如 famousTeacher/haoping)放在缓存根目录下，与SplashActivity创建的目录一致
	 */
	public static void writeObjectToFile(Object obj, String name) {
		File file = new File(name);
		if (!file.isAbsolute()) {
			// The storage check runs on every call, so the same relative name can resolve to
			// different directories if storage comes or goes between writes.
			String root = MyCacheUtil.getInstance().ExistSDCard() ? ConstantValue.MySDPath : ConstantValue.MyMobilePath;
			file = new File(root, name);
		}
		// Missing parent directories are created first. If they cannot be made, the open below
		// fails and is only logged.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (IOException e) {
			Logger.i(TAG, "写入失败:" + file + " " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
