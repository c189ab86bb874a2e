/*
 * Wraps the private preferences file named "preferences". It saves single string values and reads
 * the names value back as "" when it is unset.
 */
package com.dormelix.custom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 注册信息与下单联系人姓名
 */
public class PreferencesUtil {

	private SharedPreferences sp;

	public PreferencesUtil(Context context) {
		sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public void saveUserID(String id) {
		// commit writes synchronously before returning, unlike apply.
		sp.edit().putString("userid", id).commit();
	}

	public void savePhone(String phone) {
		sp.edit().putString("phone", phone).commit();
	}

	public void saveNames(String name) {
		sp.edit().putString("names", name).commit();
	}

	public String getNames() {
		return sp.getString("names", "");
	}
}
