/*
 * Stand-in for the JPush push SDK. There is no push service here, so the device never gets a
 * registration ID: getRegistrationID answers "" and the app keeps its earlier client id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		return "";
	}
}
