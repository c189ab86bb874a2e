/*
 * Offers one shared instance, created eagerly, whose checkInternet reports whether an active
 * network exists and is connected.
 */
package com.dormelix.custom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	private static NetWorkUtil instance = new NetWorkUtil();

	public static NetWorkUtil getInstance() {
		return instance;
	}

	/**
	 * 是否有可用网络
	 */
	public boolean checkInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
