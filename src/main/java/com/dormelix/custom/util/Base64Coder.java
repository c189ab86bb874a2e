/*
 * Encodes bytes as Base64 text using Android's DEFAULT flags.
 */
package com.dormelix.custom.util;

import android.util.Base64;

public class Base64Coder {

	/**
	 * Base64 编码，每76个字符换行
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
