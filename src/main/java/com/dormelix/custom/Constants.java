/*
 * Holds app-wide values: server endpoint settings, key strings used for intent extras and stored
 * preferences, the page size, and mutable static state (location, screen metrics, current user,
 * task and scan counters) that any class can read or overwrite. The non-final fields are plain
 * statics shared across the whole process, so whatever one screen assigns is what every other
 * screen sees next.
 */
package com.dormelix.custom;

import android.os.Environment;

import com.dormelix.custom.bean.UserEntity;

public class Constants {

	public static final String mStrIP = "203.0.113.4";
	public static final int mSPort = 8906;

   public static final String V_DOMAIN = "http://203.0.113.4:8090/HzLBSWebService.asmx";
   /**
    * Unlike V_DOMAIN, this is not final, so it can be reassigned at runtime while V_DOMAIN keeps
    * the starting endpoint.
    */
   public static String domain = "http://203.0.113.4:8090/HzLBSWebService.asmx";
   
	/**
	 * Latitude and Longitude stay at 0.0 until some other code assigns a real position.
	 */
	public static double Latitude = 0.0;
	public static double Longitude = 0.0;
	public static final boolean DEBUG = true;
	public static final String VERSION = "1.0";
	public static final String UpdateTimes = "0";
	public static final String VERSIONCODE = "1";// 版本号
	public static final String KEY_METHOD = "method";
	public static final String KEY_DOMAIN = "domain";
	public static final String PASSWORD = "password";
	public static final String USERNAME = "userName";
	public static final String FROM_VALUE = "ezgcontactandroid";
	public static final String FILE_NAME = "bjk_file_data";
	public static final String PARAM = "";
    public static final String PRODUCT_NUMBER="PRODUCT_NUMBER";

	public static final String ProductName = "ry";

	/**
	 * The scan count is kept as text, starting at "0", rather than as a number.
	 */
	public static String scanCount="0";
	public static final String SCANED_COUNT = "SCANED_COUNT";
	public static final String SCANED_BAD_COUNT = "SCANED_BAD_COUNT";
	public static final int AUTO_SIGN_IN_MINUTE = 1;
	public static final String TASK_ID="TASK_ID";
	public static final String POSITION="POSITION";

	public final static int PAGECOUNT = 10;// 分页数量
	/**
	 * 刷新类型
	 */
	public enum PULL {
		DOWN, UP, NONE
	}

	// 应用程序名称
	public static final String APP_NAME_FOR_UPDATE = "hzkting";

	/**
	 * clientId has no initializer, so it reads as null until something assigns it.
	 */
	public static  String clientId;

	public static String taskId="0";
	public static final String TORDER_STUTES = "TORDER_STUTES";
	public static final String TORDER_ID = "TORDER_ID";

	public static final String SITEGUID = "GUID";
	public static final String SITENAME = "SiteName";
	public static final String GOODSQRID = "GOODSQRID";
	public static final String ISSURE = "ISSURE";
	public static final String UPDOWNLOADTYPE = "UPDOWNLOADTYPE";
	public static boolean isUpdate = false;

	/**
	 * Created eagerly, so userInfo is non-null from class load unless later code replaces it.
	 */
	public static UserEntity userInfo = new UserEntity();// 用户实体

	public static final String SHARED_PREFERENCES_FIRST_LOGIN = "is_frist_login";
	public static String LOGIN_USER_PHONE = "";
	
	/**
	 * Computed once when the class loads, ending in a slash so callers can append file names
	 * directly.
	 */
	public static final String DATA_CACHE_PATH = Environment.getExternalStorageDirectory() + "/zqy_wlw/";

	 public static String KEY_USERID="UserId";
	 
	 public static String KEY_USERNAME="UserName";
	 
	 public static String KEY_PASSWORD="Password";
	 
	 public static String KEY_PHOTOURL="PhotoURL";


	/**
	 * Screen metrics default to zero until code that measures the display fills them in.
	 */
	public static float SCREEN_DENSITY;

	public static int SCREEN_HEIGHT;

	public static int SCREEN_WIDTH;

	public static int SCREEN_DENSITYDPI;

}
