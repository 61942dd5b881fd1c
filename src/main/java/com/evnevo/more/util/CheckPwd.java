/*
 * A null password fails. The pattern is anchored, so "abc12" (5 characters) and "abc12!" both
 * fail, while "abc123" passes.
 */
package com.evnevo.more.util;

import java.util.regex.Pattern;

/**
 * 密码为6到16位数字或英文字母
 */
public class CheckPwd {
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public static boolean checkPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}
}
