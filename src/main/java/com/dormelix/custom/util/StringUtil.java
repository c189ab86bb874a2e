/*
 * String checks: emptiness that treats null as empty, and an 11-digit mobile number pattern.
 */
package com.dormelix.custom.util;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * The second digit must be 3 to 9. For example, 13800001000 matches and 12000000000 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean checkMobilePhone(String phone) {
		// The number is trimmed first, so " 13800001000 " passes.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}
}
