/*
 * Both checks return false for null and require the whole string to match its pattern.
 */
package com.evnevo.more.util;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式检查
 */
public class CheckMobileAndEmail {
	/**
	 * The number must be 1, then a digit from 3 to 9, then nine more digits. For example,
	 * 13812345678 passes and 12812345678 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/**
	 * 中国大陆11位手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
