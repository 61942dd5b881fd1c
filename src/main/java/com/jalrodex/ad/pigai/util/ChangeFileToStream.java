/*
 * Reads a whole file into memory in 8 KB chunks and returns its bytes. A missing file throws from
 * the FileInputStream constructor, and the stream is closed in finally on every other path.
 */
package com.jalrodex.ad.pigai.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件转字节
 */
public class ChangeFileToStream {

	public static byte[] fileToBytes(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file. Only len bytes are copied from each chunk, because
			// the last chunk is usually shorter.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
