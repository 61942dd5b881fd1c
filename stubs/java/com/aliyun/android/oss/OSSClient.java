// Stands in for Aliyun OSS's OSSClient: keeps objects on the uploads host of the server stand-in.
package com.aliyun.android.oss;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.aliyun.android.util.MD5Util;

public class OSSClient {
	// The bucket's objects are served from the root of this host, where UserEngineImpl builds their URLs.
	private static final String BUCKET_HOST = "http://uploads.example/";

	// Buckets and folders exist through the keys of their objects, so there is nothing to create.
	public void createBucket(String bucketName) {
	}

	public void createFolder(String bucketName, String folderPath) {
	}

	// PUTs the bytes at the key and returns their ETag, the MD5 as MD5Util gives it.
	public String uploadObject(String bucketName, String objectKey, byte[] data) throws IOException {
		// bucketName is ignored and every key goes to the one host, whereas Aliyun OSS addresses
		// the object within the named bucket.
		HttpURLConnection conn = (HttpURLConnection) new URL(BUCKET_HOST + objectKey).openConnection();
		conn.setRequestMethod("PUT");
		// The body is buffered, not streamed, so that a kept-alive connection the server has
		// closed meanwhile is retried on a new one instead of failing the upload.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(data);
		}
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("PUT " + objectKey + ": HTTP " + code);
		}
		return MD5Util.getMD5String(data);
	}

	public boolean deleteObject(String bucketName, String objectKey) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BUCKET_HOST + objectKey).openConnection();
			conn.setRequestMethod("DELETE");
			return conn.getResponseCode() / 100 == 2;
		} catch (IOException e) {
			return false;
		}
	}
}
