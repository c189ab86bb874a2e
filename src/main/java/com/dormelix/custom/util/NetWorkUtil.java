package com.dormelix.custom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	private static NetWorkUtil instence = new NetWorkUtil();

	public static NetWorkUtil getInstence() {
		return instence;
	}

	/**
	 * 是否有可用网络
	 */
	public boolean checkInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
