/*
 * Accepts a nickname only if it is non-null, has at least one character, and every character is a
 * CJK ideograph, an ASCII letter, a digit, an underscore or a hyphen.
 */
package com.jalrodex.ad.pigai.util;

import java.util.regex.Pattern;

/**
 * 昵称只能是中文、英文、数字、-、_
 */
public class NickNameUtil {
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_-]+$");

	public static boolean checkNickName(String nickName) {
		return nickName != null && NICK_NAME.matcher(nickName).matches();
	}
}
