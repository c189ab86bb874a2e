/*
 * Stand-in for the alidao Android common library (not served by any registry here):
 * only the string check that the app calls.
 */
package com.alidao.android.common.utils;

public class StringUtils {

	/** null, "" or only blanks */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
