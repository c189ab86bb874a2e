/*
 * Reads the logged-in user's saved values from AppApplication.spf and company values from
 * AppApplication.comSpf. Absent strings come back as "" and an absent rank as 0. isLogin and
 * hasCompany only test whether the id and the company name are non-empty.
 */
package com.dormelix.custom.util;

import com.dormelix.custom.AppApplication;

/**
 * 读取已保存的用户与公司信息，未保存时为 ""
 */
public class Util {

	private static String user(String key) {
		return AppApplication.spf.getString(key, "");
	}

	private static String company(String key) {
		return AppApplication.comSpf.getString(key, "");
	}

	public static String getUserId() {
		return user("id");
	}

	public static String getUserPhone() {
		return user("phone");
	}

	public static int getUserRank() {
		return AppApplication.spf.getInt("rank", 0);
	}

	public static String getUserUrl() {
		return user("usericonurl");
	}

	public static String getUserEmail() {
		return user("email");
	}

	/** 修改后的姓名（name），否则为登录时的显示名 */
	public static String getUserName() {
		// The fallback is read first but used only when "name" is absent. So a stored empty name
		// still returns "", and with name unset and userdisplayname 王五 the result is 王五.
		return AppApplication.spf.getString("name", user("userdisplayname"));
	}

	public static String getUserAddress() {
		return user("address");
	}

	public static String getUserLatitude() {
		return user("latitude");
	}

	public static String getUserLongitude() {
		return user("longitude");
	}

	public static boolean isLogin() {
		// Any non-empty saved id counts as logged in, so clearing "id" logs the user out.
		return !getUserId().equals("");
	}

	public static String getCompanyName() {
		return company("com_name");
	}

	public static String getCompanyAddress() {
		return company("com_address");
	}

	public static String getCompanyTell() {
		return company("com_tell");
	}

	public static boolean hasCompany() {
		return !getCompanyName().equals("");
	}
}
