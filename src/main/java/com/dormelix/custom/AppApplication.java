/*
 * Holds process-wide state. On startup it opens the "user" and "company" preference files into
 * static fields and sets up the image loader with its default configuration. The public static
 * fields carry the current order's values between screens, which read and write them directly.
 * Each instance also keeps the activities that register themselves, and exit finishes all of them
 * together.
 */
package com.dormelix.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存用户与公司信息、当前订单信息，并管理已打开的Activity
 */
public class AppApplication extends Application {

	/** 用户信息 */
	public static SharedPreferences spf;
	/** 公司信息 */
	public static SharedPreferences comSpf;
	/** 推送注册ID */
	public static String clientid = "";

	// 当前订单（AddGoodsInfoDialog 提交成功后填写）
	public static String orderid = "";
	/**
	 * Like the other order fields, static and in memory only: the values last as long as the
	 * process and are not written to preferences by this class.
	 */
	public static int packtypeid;
	public static String mobilephone;
	public static String addtime;
	public static String username;
	public static int kg;
	public static String longitude;
	public static String latitude;
	public static String fromuserid;
	public static int stateid;
	public static String statename;
	public static int statute;
	public static int containsinvoice;
	public static int containsinsurance;
	public static String touserid;
	public static String tousername;
	public static String number;
	public static String miles;
	public static String maxprice;
	public static double minprice;
	public static double price;
	public static double square;
	public static String setuptime;
	public static String setuptypeid;
	public static String setuptypename;
	public static String startaddress;
	public static String endaddress;

	/**
	 * Screens add themselves in onCreate (see AboutActivity); entries are removed only in exit.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned here, so spf and comSpf are null until Application.onCreate has run.
		spf = getSharedPreferences("user", Context.MODE_PRIVATE);
		comSpf = getSharedPreferences("company", Context.MODE_PRIVATE);
		// 头像等网络图片
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppApplication getMyApplication(Context context) {
		// The cast throws ClassCastException if the application object is not an AppApplication.
		return (AppApplication) context.getApplicationContext();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 退出应用：关闭所有已加入的Activity
	 */
	public void exit() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped so finish is not asked for twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so a second exit call finds nothing to close.
		activities.clear();
	}
}
