/*
 * Runs the home screen where the user picks a start point, an end address, a packing type, a
 * weight and a volume, and sees a distance and a quoted price and time. The start comes from a
 * one-shot location fix or from a map picker geocoded by startCoder, and either path goes through
 * setStartFix; the end address is geocoded by endCoder, whose listener computes a straight-line
 * distance and starts GetMinMaxPriceAsyncTask. The price request sends the URL-encoded addresses
 * together with the shared weight, square and packingtype fields. The price task fills
 * addGoodsInfoEntity, which the send button hands to AddGoodsInfoDialog. Until a fix or a map
 * choice arrives, the start coordinates stay at their default 0.0, and distances are measured from
 * there.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alidao.android.common.utils.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dormelix.baidu.sustom.baidu.LocationActivity;
import com.dormelix.baidu.sustom.baidu.LocationEndAddressActivity;
import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.activity.widget.DrawerView;
import com.dormelix.custom.activity.widget.FontTextView;
import com.dormelix.custom.activity.widget.LinearLayoutForListView;
import com.dormelix.custom.activity.widget.SlidingMenu;
import com.dormelix.custom.adapter.MainPriceAdapter;
import com.dormelix.custom.bean.AddGoodsInfoEntity;
import com.dormelix.custom.dialog.AddGoodsInfoDialog;
import com.dormelix.custom.util.Constant;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.NetWorkUtil;
import com.dormelix.custom.util.StringUtil;
import com.dormelix.custom.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 首页地图
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private final static String TAG = MainActivity.class.getSimpleName();
	
	private Context mContext;

	/**
	 * 滑动布局
	 */
	private SlidingMenu side_drawer;

	/**
	 * 左滑菜单内容
	 */
	private DrawerView drawerView;

	/**
	 * 标题
	 */
	private FontTextView title;

	/**
	 * 返回按钮
	 */
	private FontTextView back;

	/**
	 * 开始地址编辑框
	 */
	private EditText startText;

	/**
	 * 结束地址编辑框
	 */
	private EditText endText;

	/**
	 * 刷新按钮
	 */
	private ImageView refreshBtn;

	/**
	 * 结束地址按钮
	 */
	private ImageView endBtn;

	/**
	 * 下拉物品信息图标按钮
	 */
	private ImageView weightDownBtn;

	/**
	 * 上拉物品信息图标按钮
	 */
	private ImageView weightUpBtn;

	/**
	 * 体积布局
	 */
	private LinearLayout volumeLayout;

	/**
	 * 重量体积布局
	 */
	private LinearLayout weightvolumeLayout;

	/**
	 * 选择地址
	 */
	private LinearLayout mSelectAddress;

	/**
	 * 重量编辑
	 */
	private TextView goodsWeightEt = null;

	/**
	 * 体积编辑
	 */
	private TextView goodsVolumeEt = null;

	/**
	 * 最低价格文本
	 */
	private TextView goodsMinP = null;

	/**
	 * 最高价格文本
	 */
	private TextView goodsMaxP = null;

	/**
	 * 体积数组
	 */
	private String[] volume;
	
	/**
	 * 定位客户端
	 */
	private LocationClient mLocClient;
	/**
	 * Registered with the location client in initMap; on its first non-null fix it fills the start
	 * field and start coordinates.
	 */
	private MyLocationListener myListener = new MyLocationListener();

	/**
	 * 最快时效文本
	 */
	private TextView times;

	private ImageView lowestBtn = null;

	private ImageView highestBtn = null;

	private LinearLayout highestLayout = null;

	private LinearLayoutForListView lowestLv = null;

	private LinearLayoutForListView highestLv = null;

	private MainPriceAdapter priceAdapter = null;

	private int lowestBtnClickNum = 0;

	private int highestBtnClickNum = 0;

	/**
	 * 提交按钮
	 */
	private Button sendBtn = null;

	/**
	 * 开始经度
	 */
	private double startLongitude;

	/**
	 * 开始纬度
	 */
	private double startLatitude;

	/**
	 * 结束经度
	 */
	private double endLongitude;

	/**
	 * 结束纬度
	 */
	private double endLatitude;

	/**
	 * 推送按钮
	 */
	private ImageView mNoticeView;

	/**
	 * 费用显示
	 */
	private LinearLayout costLayout = null;

	/**
	 * 物品种类一按钮
	 */
	private LinearLayout oneBtn = null;

	/**
	 * 物品种类二按钮
	 */
	private LinearLayout twoBtn = null;

	/**
	 * 物品种类三按钮
	 */
	private LinearLayout threeBtn = null;

	/**
	 * 物品种类一
	 */
	private CheckBox boxOne = null;

	/**
	 * 物品种类二
	 */
	private CheckBox boxTwo = null;

	/**
	 * 物品种类三
	 */
	private CheckBox boxThree = null;

	/**
	 * 文字注释框
	 */
	private LinearLayout descriptionLayout = null;

	/**
	 * 文字注释一
	 */
	private TextView descriptionOne = null;

	/**
	 * 文字注释二
	 */
	private TextView descriptionTwo = null;

	/**
	 * 文字注释三
	 */
	private TextView descriptionThree = null;

	/**
	 * 物品种类一
	 */
	private TextView goodsOne = null;

	/**
	 * 物品种类二
	 */
	private TextView goodsTwo = null;

	/**
	 * 物品种类三
	 */
	private TextView goodsThree = null;

	/**
	 * 物品外观
	 */
	private int packingtype = 0;

	/**
	 * Geocodes the end-address text; its listener attached in initView turns a hit into end
	 * coordinates, a distance and a price request.
	 */
	private GeoCoder endCoder = null;

	/**
	 * 起始地址地理编码
	 */
	private GeoCoder startCoder = null;

	/**
	 * 物品重量
	 */
	private int weight = 0;

	/**
	 * 体积
	 */
	private double square = 0;

	/**
	 * 开始地址
	 */
	private String startAddress;

	/**
	 * 距离
	 */
	private TextView distance;

	/**
	 * Straight-line start-to-end distance in metres, as set by the end geocode result; the order
	 * entity receives it divided by 1000.
	 */
	private double distanceD;

	/**
	 * 重量体积模块布局
	 */
	private LinearLayout goodsWeight;
	private LinearLayout goodsVolumet;

	/**
	 * 传递订单实体
	 */
	private AddGoodsInfoEntity addGoodsInfoEntity = new AddGoodsInfoEntity();

	/**
	 * Keeps this activity registered with the application so that application.exit() on a second
	 * back press can close it.
	 */
	private AppApplication application = null;

	// SharedPreferences.Editor
	private SharedPreferences.Editor editor = null;

	/**
	 * 重量列表
	 */
	private String[] strKg = { "100以下", "100kg", "200kg", "400kg", "700kg",
			"1000kg", "1300kg", "1600kg", "1900kg", "2300kg", "2700kg",
			"3100kg", "3100kg以上" };

	/**
	 * 体积列表
	 */
	private String[] volume100 = { "0.1m³", "0.3m³", "0.5m³", "0.7m³", "0.9m³" };
	
	/**
	 * Each volumeNNN list is offered after picking NNN kg from strKg, matched by index in the
	 * weight dialog (index 1 is volume100, up to index 11 for volume3100). Entries keep the
	 * two-character "m³" suffix, which the volume dialog strips.
	 */
	private String[] volume200 = { "0.2m³", "0.4m³", "0.6m³", "0.8m³", "1m³",
			"1.2m³", "1.4m³", "1.6m³", "1.8m³", "2m³" };
	
	private String[] volume400 = { "0.3m³", "0.7m³", "1.1m³", "1.5m³", "1.9m³",
			"2.3m³", "2.7m³", "3.1m³", "3.5m³", "3.9m³" };
	
	private String[] volume700 = { "0.6m³", "1.4m³", "2.2m³", "3m³", "3.8m³",
			"4.6m³", "5.4m³", "6.2m³", "7m³" };
	
	private String[] volume1000 = { "0.9m³", "2m³", "3m³", "4m³", "5m³", "6m³",
			"7m³", "8m³", "9m³", "10m³" };
	
	private String[] volume1300 = { "1.2m³", "2.6m³", "4m³", "5.4m³", "6.8m³",
			"8.2m³", "9.6m³", "10.8m³", "12.2m³", "13.6m³" };
	
	private String[] volume1600 = { "1.5m³", "3.3m³", "5.1m³", "6.9m³",
			"8.7m³", "10.5m³", "12.3m³", "14.1m³", "15.9m³", "17.7m³" };
	
	private String[] volume1900 = { "1.8m³", "3.8m³", "5.8m³", "7.8m³",
			"9.8m³", "11.8m³", "13.8m³", "15.8m³", "17.8m³", "19.8m³" };
	
	private String[] volume2300 = { "2.3m³", "4.7m³", "7.1m³", "9.5m³",
			"11.9m³", "14.3m³", "16.1m³", "18.5m³", "20.9m³", "23.3m³" };
	
	private String[] volume2700 = { "2.6m³", "5.4m³", "8.2m³", "11m³",
			"13.8m³", "16.6m³", "19.4m³", "22.2m³", "25m³", "27.8m³" };
	
	private String[] volume3100 = { "3m³", "6m³", "9m³", "12m³", "15m³",
			"18m³", "21m³", "24m³", "27m³", "30m³", "33m³" };

	/**
	 * 复写onCreate()函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The activity is added to the application's list before anything else, so exit() can find
		// it even if setup below fails.
		application = AppApplication
				.getMyApplication(MainActivity.this);
		application.addActivity(MainActivity.this);

		mContext = MainActivity.this;

		// 获取极光推送注册ID
		String registerId = JPushInterface.getRegistrationID(this);
		// Only a non-empty registration id overwrites AppApplication.clientid, so an earlier value
		// survives an empty result.
		if (StringUtil.isNotEmpty(registerId)) {
			AppApplication.clientid = registerId;
			Log.v("JPush", registerId);
		}

		// The layout must be set before initView, because every findViewById call there reads from
		// it.
		setContentView(R.layout.activity_main);
		// SharedPreferences.Editor
		editor = AppApplication.spf.edit();

		/**
		 * 地理编码
		 */
		endCoder = GeoCoder.newInstance();
		// Both coders are created before initView because the listeners attached there, and the
		// geocode calls made later from text changes and onActivityResult, need non-null
		// instances; onDestroy releases them.
		startCoder = GeoCoder.newInstance();

		// 初始化模块
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 回到首页时刷新左滑菜单的用户信息（登录、注销在其他页面完成）
		drawerView.showUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client and both geocoders are released before super.onDestroy, so no
		// callback reaches this activity after teardown starts.
		mLocClient.stop();
		endCoder.destroy();
		startCoder.destroy();
		super.onDestroy();
	}
	
	/**
	 * 初始化左滑菜单
	 */
	private void initSlidingMenu() {
		Log.i(TAG, "initSlidingMenu");
		
		drawerView = new DrawerView(this);
		// side_drawer stays null until this runs at the end of initView; the back key and the left
		// button both rely on it.
		side_drawer = drawerView.initSlidingMenu();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		Log.i(TAG, "initView");
		
		title = (FontTextView) findViewById(R.id.title);
		title.setText("就运");
		back = (FontTextView) findViewById(R.id.left);
		back.setOnClickListener(this);

		startText = (EditText) findViewById(R.id.start_text);
		endText = (EditText) findViewById(R.id.end_text);
		refreshBtn = (ImageView) findViewById(R.id.refresh_btn);
		endBtn = (ImageView) findViewById(R.id.end_btn);
		refreshBtn.setOnClickListener(this);
		endBtn.setOnClickListener(this);
		// Besides typing, a tap on the end field opens SelectCityActivity with request 1001, but
		// only once a packing type has been chosen (see onClick).
		endText.setOnClickListener(this);

		weightUpBtn = (ImageView) findViewById(R.id.main_weight_up);
		weightUpBtn.setOnClickListener(this);

		volumeLayout = (LinearLayout) findViewById(R.id.main_volume_layout);

		weightvolumeLayout = (LinearLayout) findViewById(R.id.weight_volume_layout);

		mSelectAddress = (LinearLayout) findViewById(R.id.chooeseaddress);
		goodsWeightEt = (TextView) findViewById(R.id.goods_weight_edt);
		goodsVolumeEt = (TextView) findViewById(R.id.goods_volume_edt);
		goodsWeightEt.setOnClickListener(this);
		goodsVolumeEt.setOnClickListener(this);

		lowestBtn = (ImageView) findViewById(R.id.main_lowest_btn);
		lowestBtn.setOnClickListener(this);
		highestBtn = (ImageView) findViewById(R.id.main_highest_btn);
		highestBtn.setOnClickListener(this);

		highestLayout = (LinearLayout) findViewById(R.id.main_highest_layout);
		lowestLv = (LinearLayoutForListView) findViewById(R.id.main_lowest_lv);
		highestLv = (LinearLayoutForListView) findViewById(R.id.main_highest_lv);

		sendBtn = (Button) findViewById(R.id.main_send_btn);
		sendBtn.setOnClickListener(this);

		oneBtn = (LinearLayout) findViewById(R.id.main_goods_one_btn);
		oneBtn.setOnClickListener(this);
		twoBtn = (LinearLayout) findViewById(R.id.main_goods_two_btn);
		twoBtn.setOnClickListener(this);
		threeBtn = (LinearLayout) findViewById(R.id.main_goods_three_btn);
		threeBtn.setOnClickListener(this);

		boxOne = (CheckBox) findViewById(R.id.main_goods_check_one);
		boxTwo = (CheckBox) findViewById(R.id.main_goods_check_two);
		boxThree = (CheckBox) findViewById(R.id.main_goods_check_three);

		descriptionLayout = (LinearLayout) findViewById(R.id.main_goods_desc_layout);
		descriptionOne = (TextView) findViewById(R.id.main_goods_desc_one);
		descriptionTwo = (TextView) findViewById(R.id.main_goods_desc_two);
		descriptionThree = (TextView) findViewById(R.id.main_goods_desc_three);

		goodsOne = (TextView) findViewById(R.id.main_goods_tv_one);
		goodsTwo = (TextView) findViewById(R.id.main_goods_tv_two);
		goodsThree = (TextView) findViewById(R.id.main_goods_tv_three);

		distance = (TextView) findViewById(R.id.goods_distance);
		times = (TextView) findViewById(R.id.goods_time);

		goodsMinP = (TextView) findViewById(R.id.goods_lowest_txt);
		goodsMaxP = (TextView) findViewById(R.id.goods_highest_txt);

		goodsWeight = (LinearLayout) findViewById(R.id.weight_layout);
		goodsVolumet = (LinearLayout) findViewById(R.id.volume_layout);

		mNoticeView = (ImageView) findViewById(R.id.notice_list);
		mNoticeView.setOnClickListener(this);

		// 开启推送通知列表按钮
		mNoticeView.setVisibility(View.VISIBLE);

		costLayout = (LinearLayout) findViewById(R.id.main_cost_layout);

		// 监听
		endText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty end address shows the weight/volume and cost sections and swaps the
				// end icon; clearing the text hides them again.
				if (endText.getText().toString().length() > 0) {
					endBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_start_right));
					weightvolumeLayout.setVisibility(View.VISIBLE);

					costLayout.setVisibility(View.VISIBLE);
				} else {
					endBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_end_right));
					weightvolumeLayout.setVisibility(View.GONE);

					costLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// startAddress holds the city, not the street address. When no location fix has
				// supplied a city yet, it falls back to "杭州" so the geocoder has a city to search
				// within.
				if (StringUtil.isEmpty(startAddress)
						|| startAddress.length() == 0) {
					startAddress = "杭州";
				}
				// Without network the lookup is skipped, so the end coordinates, distance and
				// price keep their previous values.
				if (NetWorkUtil.getInstance().checkInternet(mContext) == false) {
					ToastUtils.showMessage(mContext, "网络异常，请稍后重试！");
					return;
				}
				// Every change to the end text, including each typed character and each
				// programmatic setText, issues a lookup, and each successful result starts its own
				// price request.
				endCoder.geocode(new GeoCodeOption().city(startAddress).address(
						endText.getText().toString()));

			}

		});

		endText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Other editor actions return false, so the IME performs its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(TAG, "actionId == EditorInfo.IME_ACTION_DONE");
					// The IME "done" action geocodes in the same city as a text change, startAddress.
					endCoder.geocode(new GeoCodeOption().city(startAddress).address(
							endText.getText().toString()));
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
		/**
		 * 接收地理编码查询结果通知接口
		 */
		endCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				Log.i(TAG, "onGetGeoCodeResult");
				// On a failed lookup, endLongitude and endLatitude keep whatever the last
				// successful lookup gave them.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情检索失败
					Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					endLongitude = result.getLocation().longitude;
					endLatitude = result.getLocation().latitude;

					// Uses the start coordinates as they stand now, so a fix that arrives later
					// only changes the distance after the next end lookup.
					distanceD = distanceOfTwoPoints(startLatitude,
							startLongitude, endLatitude, endLongitude);
					Log.i(TAG, "距离=" + distanceD + "米");
					// The kilometre text is truncated, not rounded: for example 12,345 m displays
					// "里程：12公里", while the entity below receives 12.345.
					distance.setText("里程：" + String.valueOf((int) (distanceD / 1000))
							+ "公里");
					
					// 添加里程
					addGoodsInfoEntity.setMiles((distanceD / 1000));
					
					// Only the two addresses are URL-encoded. weight, square and packingtype are
					// appended with Java's default number formatting, so a square of 0 is sent as
					// "0.0".
					String getMinMaxPriceUrl = "http://203.0.113.10:8089/JYWebService.asmx/GetPriceTime"
							+ "?key="
							+ "YOUR_API_KEY"
							+ "&startaddress="
							+ encodeQueryParam(startText.getText().toString())
							+ "&endaddress="
							+ encodeQueryParam(endText.getText().toString())
							+ "&kg="
							+ weight
							+ "&square="
							+ square
							+ "&packtypid=" + packingtype;

					// The request runs on a background thread; the result is applied in
					// onPostExecute on the UI thread.
					new GetMinMaxPriceAsyncTask().execute(getMinMaxPriceUrl);
				}

			}
		});
		/**
		 * 地图上选定起始地址后：起始经纬度随之更新，再重新计算里程与价格
		 */
		startCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The persisted address is whatever startText already shows, which
				// onActivityResult set just before calling geocode.
				setStartFix(startText.getText().toString(), result.getLocation().latitude,
						result.getLocation().longitude);

				// 终点已填时重新计算里程与价格
				if (StringUtil.isNotEmpty(endText.getText().toString())) {
					// The end is geocoded again so the distance and price are recomputed from the
					// new start coordinates; with an empty end nothing further happens.
					endCoder.geocode(new GeoCodeOption().city(startAddress).address(
							endText.getText().toString()));
				}
			}
		});
		//实例化地图
		initMap();
		
		//实例化左滑菜单
		initSlidingMenu();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// Built with the application context, so the client does not hold this activity; onDestroy
		// stops it.
		mLocClient = new LocationClient(getApplicationContext()); 
		mLocClient.registerLocationListener(myListener); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); 
		option.setScanSpan(0);
		// Address data is requested so that MyLocationListener can read getAddrStr and getCity
		// from the fix.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 设置文字注释View布局显示
	 */
	private void showDescriptionLayout() {
		// The description box is shown when any of the three boxes is checked and hidden when none
		// is.
		if (boxOne.isChecked() == true || boxTwo.isChecked() == true
				|| boxThree.isChecked() == true) {
			descriptionLayout.setVisibility(View.VISIBLE);
		} else {
			descriptionLayout.setVisibility(View.GONE);
		}

		// 获取选择的物品种类
		if (boxOne.isChecked()) {
			descriptionOne.setVisibility(View.VISIBLE);
		} else {
			descriptionOne.setVisibility(View.GONE);
		}
		if (boxTwo.isChecked()) {
			descriptionTwo.setVisibility(View.VISIBLE);
		} else {
			descriptionTwo.setVisibility(View.GONE);
		}
		if (boxThree.isChecked()) {
			// When box three is checked, only the third description shows, even if box one or two
			// is checked as well.
			descriptionOne.setVisibility(View.GONE);
			descriptionTwo.setVisibility(View.GONE);
			descriptionThree.setVisibility(View.VISIBLE);
		} else {
			descriptionThree.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result delivers null data, and every field is then left
		// unchanged.
		if (data == null) {
			return;
		}
		// For 1001 and 1002, setText also fires the TextWatcher, which geocodes and prices on its
		// own in addition to requestPrice.
		if (requestCode == 1001) {
			// getExtras is read without a null check, so each picker is expected to return its
			// address under Constant.ADDRESS_INFO.
			Bundle b = data.getExtras(); // 获得 intent 存储的值
			String str = b.getString(Constant.ADDRESS_INFO);
			endText.setText(str);
			requestPrice();
		} else if (requestCode == Constant.requestCodeEnd) {
			Bundle b = data.getExtras();
			String str = b.getString(Constant.ADDRESS_INFO);
			startText.setText(str);
			// 起始经纬度、里程与价格随所选地址更新
			startCoder.geocode(new GeoCodeOption().city(startAddress).address(str));
		} else if (requestCode == 1002) {
			Bundle b = data.getExtras();
			String str = b.getString(Constant.ADDRESS_INFO);
			endText.setText(str);
			requestPrice();
		}
	}

	/**
	 * 上次按返回键的时间，用于双击退出
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts as true, so the back and menu branches consume the key; only the final branch
		// defers to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (side_drawer.isMenuShowing()
					|| side_drawer.isSecondaryMenuShowing()) {
				side_drawer.showContent();// 如果菜单已经得到显示，则将其关闭
			} else if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MainActivity.this, "再点一次退出应用",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				application.exit();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 屏蔽菜单键
		} else {
			// The menu key is swallowed because handled stays true. Other keys get default
			// handling.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// An empty user id sends the user to LoginActivity instead of toggling the drawer.
			if (Util.getUserId().equals("")) {
				Toast.makeText(MainActivity.this, "未登录！", Toast.LENGTH_SHORT)
						.show();
				mainToOther(LoginActivity.class);
				return;
			}
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();// 如果菜单已经得到显示，则将其关闭
			} else {
				side_drawer.showMenu();// 如果菜单没有得到显示，则显示菜单
			}

			break;
		case R.id.main_goods_one_btn:
			oneBtnClick();
			break;
		case R.id.main_goods_two_btn:
			twoBtnClick();
			break;
		case R.id.main_goods_three_btn:
			threeBtnClick();
			break;
		case R.id.refresh_btn:
			mainToEndMap();
			break;
		case R.id.end_text:			
			// The packing type must be chosen first; packingtype 0 means none of the three kinds
			// is checked.
			if (packingtype == 0) {
				Toast.makeText(MainActivity.this, "请选择货物外观！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			Intent i = new Intent(mContext, SelectCityActivity.class);
			startActivityForResult(i, 1001);
			break;
		case R.id.end_btn:
			// 打开地图
			Intent intent = new Intent(MainActivity.this,
					LocationEndAddressActivity.class);
			intent.putExtra("addressEnd", endText.getText().toString());
			// The map picker receives the current end text and returns its choice under request
			// 1002.
			startActivityForResult(intent, 1002);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.goods_weight_edt:
			if (packingtype == 0) {
				Toast.makeText(MainActivity.this, "请选择货物外观！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// 重量弹窗
			Dialog weightdialog = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setItems(strKg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Maps the tapped index to a kilogram value and a volume list; for
							// example, which 3 gives "400" and volume400. Indexes 0 and 12 give no
							// volume list.
							String kg = "0";
							// The volume is cleared on every weight change, so a volume taken from
							// another weight's list is never kept.
							goodsVolumeEt.setText("");
							switch (which) {
							case 0:
								kg = "0";
								volume = null;
								break;
							case 1:
								kg = "100";
								volume = volume100;
								break;
							case 2:
								kg = "200";
								volume = volume200;
								break;
							case 3:
								kg = "400";
								volume = volume400;
								break;
							case 4:
								kg = "700";
								volume = volume700;
								break;
							case 5:
								kg = "1000";
								volume = volume1000;
								break;
							case 6:
								kg = "1300";
								volume = volume1300;
								break;
							case 7:
								kg = "1600";
								volume = volume1600;
								break;
							case 8:
								kg = "1900";
								volume = volume1900;
								break;
							case 9:
								kg = "2300";
								volume = volume2300;
								break;
							case 10:
								kg = "2700";
								volume = volume2700;
								break;
							case 11:
								kg = "3100";
								volume = volume3100;
								break;
							case 12:
								kg = "0";
								volume = null;
								break;
							default:
								break;
							}
							
							// Because the volume field was just cleared, this always sets square
							// to 0 until a new volume is picked.
							if (goodsVolumeEt.getText().toString().length() > 0) {
								square = Double.valueOf(goodsVolumeEt.getText().toString());
							} else {
								square = 0;
							}
							
							// Only the price text is reset here; no new price request is made
							// until a volume is chosen.
							goodsMinP.setText("暂无");
							// For "100以下" and "3100以上", weight becomes 0 and the volume field
							// shows "暂无". With volume null, the volume field then opens no dialog,
							// and the entity's kg is left as it was.
							if (which == 0) {
								goodsWeightEt.setText("100以下");
								weight = 0;
								goodsVolumeEt.setText("暂无");
							} else if (which == 12) {
								goodsWeightEt.setText("3100以上");
								weight = 0;
								goodsVolumeEt.setText("暂无");
							} else {
								goodsWeightEt.setText(kg + "");
								// 添加重量
								addGoodsInfoEntity.setKg(Integer.parseInt(kg));
								
								// 更新重量
								if (goodsWeightEt.getText().toString().length() > 0) {
									weight = Integer.valueOf(goodsWeightEt.getText()
											.toString());
								} else {
									weight = 0;
								}
							}
						}
					}).create();
			weightdialog.show();
			break;
		case R.id.main_weight_up:
			// One arrow toggles: up folds the volume section, down unfolds it.
			if (volumeLayout.getVisibility() == View.VISIBLE) {
				weightUpClick();
			} else {
				weightDownClick();
			}
			break;
		case R.id.goods_volume_edt:
			// 体积弹窗
			if (volume != null) {
				Dialog volumedialog = new AlertDialog.Builder(mContext,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setItems(volume,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										// 去掉单位 "m³"
										goodsVolumeEt.setText(volume[which]
												.subSequence(0, volume[which]
														.length() - 2));
										
										// 设置体积
										addGoodsInfoEntity.setSquare(Double.parseDouble(goodsVolumeEt
												.getText().toString()));
										
										// 更新价格
										if (goodsWeightEt.getText().toString().length() > 0) {
											weight = Integer.valueOf(goodsWeightEt.getText().toString());
										} else {
											weight = 0;
										}
										
										if (goodsVolumeEt.getText().toString().length() > 0) {
											square = Double.valueOf(goodsVolumeEt.getText().toString());
										} else {
											square = 0;
										}
										
										// Unlike the end-geocode path, this request runs even if
										// the end address is empty, because nothing here checks
										// it.
										String getMinMaxPriceUrl = "http://203.0.113.10:8089/JYWebService.asmx/GetPriceTime"
												+ "?key="
												+ "YOUR_API_KEY"
												+ "&startaddress="
												+ encodeQueryParam(startText.getText().toString())
												+ "&endaddress="
												+ encodeQueryParam(endText.getText().toString())
												+ "&kg="
												+ weight
												+ "&square="
												+ square
												+ "&packtypid=" + packingtype;
										new GetMinMaxPriceAsyncTask()
												.execute(getMinMaxPriceUrl);
									}
								}).create();
				volumedialog.show();
			}

			break;
		case R.id.main_send_btn:
			// 对话框
			AddGoodsInfoDialog dialog = new AddGoodsInfoDialog(this,
					R.style.MyDialog, this);
			
			if (packingtype == 0) {
				Toast.makeText(MainActivity.this, "请选择货物外观！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The checks run in this order: packing type, start, end, then weight/volume. Each
			// field is stored on the entity as soon as its check passes, so an early return leaves
			// the earlier fields set.
			addGoodsInfoEntity.setPackingtype(packingtype);

			if (startText.getText().toString().equals("")) {
				Toast.makeText(MainActivity.this, "正在获取起始地址！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			addGoodsInfoEntity.setStartaddress(startText.getText().toString());
			if (endText.getText().toString().equals("")) {
				Toast.makeText(MainActivity.this, "请输入终点地址！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			addGoodsInfoEntity.setEndaddress(endText.getText().toString());
			
			// The check passes when either field is non-empty; the placeholder "暂无" counts as
			// filled.
			if (goodsVolumeEt.getText().toString().trim().length() == 0
					&& goodsWeightEt.getText().toString().trim().length() == 0) {
				Toast.makeText(MainActivity.this, "请输入重量！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			AppApplication.endaddress = endText.getText().toString().trim();
			// 订单实体
			dialog.setAddGoodsInfoEntity(addGoodsInfoEntity);
			dialog.show();
			break;
		case R.id.notice_list:// 新的推送通知列表
			if (Util.getUserId().equals("")) {// 未登录
				Toast.makeText(MainActivity.this, "未登录！", Toast.LENGTH_SHORT)
						.show();
				mainToOther(LoginActivity.class);
				return;
			}
			// 通知列表
			Intent intent2 = new Intent(mContext, MyNewsActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens cls with the same slide-in animation the map pickers use.
	 */
	private void mainToOther(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void oneBtnClick() {

		// The three kinds behave like radio buttons: the tapped one is checked and highlighted and
		// the other two are cleared. packingtype takes the value 1, 2 or 3.
		boxOne.setChecked(true);
		goodsOne.setTextColor(getResources().getColor(R.color.yellow_color));
		boxTwo.setChecked(false);
		goodsTwo.setTextColor(getResources().getColor(R.color.black));
		boxThree.setChecked(false);
		goodsThree.setTextColor(getResources().getColor(R.color.black));
		packingtype = 1;
		showDescriptionLayout();

		requestPrice();
	}

	/**
	 * Only the two address texts can fail this check. square, weight and packingtype convert to
	 * text that is never empty, such as "0.0" or "0", so a price is requested even before any
	 * weight is picked.
	 */
	public void requestPrice() {
		// 参数齐全时请求价格
		if (StringUtil.isNotEmpty(startText.getText().toString())
				&& StringUtil.isNotEmpty(endText.getText().toString())
				&& StringUtil.isNotEmpty(square + "")
				&& StringUtil.isNotEmpty(weight + "")
				&& StringUtil.isNotEmpty(packingtype + "")) {
			String getMinMaxPriceUrl = "http://203.0.113.10:8089/JYWebService.asmx/GetPriceTime"
					+ "?key="
					+ "YOUR_API_KEY"
					+ "&startaddress="
					+ encodeQueryParam(startText.getText().toString())
					+ "&endaddress="
					+ encodeQueryParam(endText.getText().toString())
					+ "&kg="
					+ weight
					+ "&square="
					+ square
					+ "&packtypid=" + packingtype;
			new GetMinMaxPriceAsyncTask().execute(getMinMaxPriceUrl);
		}
	}

	private void twoBtnClick() {
		boxOne.setChecked(false);
		goodsOne.setTextColor(getResources().getColor(R.color.black));

		boxTwo.setChecked(true);
		goodsTwo.setTextColor(getResources().getColor(R.color.yellow_color));
		boxThree.setChecked(false);
		goodsThree.setTextColor(getResources().getColor(R.color.black));
		// Same as oneBtnClick, but for the second kind, with packingtype 2.
		packingtype = 2;
		showDescriptionLayout();

		requestPrice();
	}

	private void threeBtnClick() {
		boxOne.setChecked(false);
		goodsOne.setTextColor(getResources().getColor(R.color.black));
		boxTwo.setChecked(false);
		goodsTwo.setTextColor(getResources().getColor(R.color.black));

		boxThree.setChecked(true);
		goodsThree.setTextColor(getResources().getColor(R.color.yellow_color));
		// Same as oneBtnClick, but for the third kind, with packingtype 3.
		packingtype = 3;
		showDescriptionLayout();

		requestPrice();
	}

	/**
	 * Opens LocationActivity to choose the start address. Its result arrives under
	 * Constant.requestCodeEnd and is geocoded by startCoder. Until the first fix has filled the
	 * start field, only a toast is shown.
	 */
	private void mainToEndMap() {
		if (startText.getText().toString().equals("")) {
			Toast.makeText(MainActivity.this, "正在定位中...", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(MainActivity.this, LocationActivity.class);
			intent.putExtra("addressEnd", endText.getText().toString());
			intent.putExtra("addressStart", startText.getText().toString());
			startActivityForResult(intent, Constant.requestCodeEnd);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private void weightDownClick() {
		// Expands the volume section and shows the up arrow, so the next tap on the arrow
		// collapses it.
		volumeLayout.setVisibility(View.VISIBLE);
		weightUpBtn.setImageResource(R.drawable.icon_weight_up);
	}

	private void weightUpClick() {
		volumeLayout.setVisibility(View.GONE);
		weightUpBtn.setImageResource(R.drawable.icon_weight_down);
	}
	
	/**
	 * Fetches the price and time quote from the URL passed to execute and applies it to the labels
	 * and to addGoodsInfoEntity. Each call creates a new instance, so overlapping requests finish
	 * in any order and the last one to finish wins.
	 */
	private class GetMinMaxPriceAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The key parameter is masked with *** before the URL is logged.
			Log.i(TAG, "计算最低最高价格param =" + params[0].replaceAll("key=[^&]*", "key=***"));
			
			return HttpUtils.getByHttpClient(MainActivity.this, params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "计算最低最高价格result=" + result);

			// A null body from HttpUtils is treated as a failed request.
			if (result == null) {
				Toast.makeText(MainActivity.this, "计算价格失败，请重新输入终点地址并计算！",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					// Status "1002" shows the server's message and leaves the previous price and
					// time in place.
					if (object.getString("status").equals("1002")) {
						Toast.makeText(MainActivity.this,
								object.getString("message"), Toast.LENGTH_SHORT)
								.show();
					} else {
						JSONObject jsonObject = object
								.getJSONObject("resultdata");
						// A price of 0 or below is shown as "￥暂无", but the raw value is still
						// stored on the entity below.
						if (jsonObject.getDouble("Price") <= 0) {
							goodsMinP.setText("￥暂无");
						} else {
							goodsMinP.setText("￥" + jsonObject.getDouble("Price"));
						}
						
						// 设置最低价
						addGoodsInfoEntity.setMinprice(jsonObject
								.getDouble("Price"));
						// 设置最高价：下单价格取两者平均，即报价
						addGoodsInfoEntity.setMaxprice(jsonObject
								.getDouble("Price"));

						times.setText("最快时效：" + jsonObject.getDouble("TimeLimit")
								+ "天");
						
						// 设置时效
						addGoodsInfoEntity.setStatute(jsonObject
								.getInt("TimeLimit"));
					}

				} catch (JSONException e) {
					// A missing status, resultdata, Price or TimeLimit key lands here, and the
					// user gets the same toast as for a null response.
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "计算价格失败，请重新输入终点地址并计算！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// startText has no TextWatcher, so setting it here does not trigger a geocode or a
				// price request.
				startText.setText(location.getAddrStr());
				setStartFix(location.getAddrStr(), location.getLatitude(), location.getLongitude());
				// The city, not the street address, is what the end geocoding searches within.
				startAddress = location.getCity();
				
				Log.i(TAG, "起始地址经度=" + startLongitude);
				Log.i(TAG, "起始地址纬度=" + startLatitude);
				
				// The client stops after the first non-null fix, so a start chosen later on the
				// map is not replaced by further fixes.
				mLocClient.stop(); 
			}
		}
	}

	/**
	 * Sets the start coordinates that the distance and the order use, and persists them with the
	 * start address.
	 */
	private void setStartFix(String address, double latitude, double longitude) {
		// Shared by the location fix and the map-chosen start, so both paths update the distance
		// inputs, the stored preferences and the order entity in the same way.
		startLongitude = longitude;
		startLatitude = latitude;
		
		// 存储地址到SharedPreferences
		editor.putString("address", address);
		editor.putString("latitude", String.valueOf(startLatitude));
		editor.putString("longitude", String.valueOf(startLongitude));
		
		// commit writes synchronously on the calling thread, so the values are on disk before the
		// entity is updated.
		editor.commit();
		
		// 设置经纬度
		addGoodsInfoEntity.setLongitude(String.valueOf(startLongitude));
		addGoodsInfoEntity.setLatitude(String.valueOf(startLatitude));
		AppApplication.startaddress = address;
	}

	/**
	 * 角度转弧度
	 * 
	 * @param d 角度
	 * @return 弧度
	 */
	private static double rad(double d) {
		// For example, 180 degrees gives π and 90 degrees gives π/2.
		return d * Math.PI / 180.0;
	}

	/**
	 * URL编码查询参数
	 */
	private static String encodeQueryParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch only wraps a
			// checked exception. Spaces become "+", so "A B" is sent as "A+B".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param lat1
	 *            起始纬度
	 * @param lng1
	 *            起始经度
	 * @param lat2
	 *            结束纬度
	 * @param lng2
	 *            结束经度
	 * @return 距离（米）
	 */
	private static double distanceOfTwoPoints(double lat1, double lng1,
			double lat2, double lng2) {
		// Haversine great-circle distance on a sphere with the equatorial radius in metres. For
		// example, two points 0.01° of latitude apart on one meridian give a = 1.745e-4 rad, and s
		// = a × 6378137 ≈ 1113 m.
		double EARTH_RADIUS = 6378137;
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000d) / 10000;
		return s;
	}
}
