/*
 * Stand-in for the alidao Android common library (not served by any registry here):
 * only the toast helper that the app calls.
 */
package com.alidao.android.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
