/*
 * Lets the user pick a goods destination on a Baidu map and returns it as text to the calling
 * screen. The map opens on the address passed in the launching intent, which is geocoded. When
 * that address is empty, the device location is fetched instead and reverse-geocoded. Whenever
 * panning or zooming ends, the map centre is reverse-geocoded and the resulting address is written
 * into the input box and endAddress. Typed searches are geocoded within a fixed city and prepended
 * to a comma-separated history in SharedPreferences, which feeds the autocomplete list. Confirm
 * sends the input box text back with the result code taken from the intent.
 */
package com.dormelix.baidu.sustom.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dormelix.custom.R;
import com.dormelix.custom.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class LocationEndAddressActivity extends Activity implements OnClickListener{
	private MapView mMapView = null;
	private Button btnConfirm = null;
	private ImageView btnBack = null;
	private TextView title = null;
	private LatLng startLatLng = null;
	private LatLng endLatLng = null;
	private BaiduMap mBaiduMap = null;
	private GeoCoder startCoder = null;
	private GeoCoder endCoder = null;
	private BitmapDescriptor startDescriptor = null;
	private Marker startMarker = null;
	private Marker endMarker = null;
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Guards MyLocationListener so only the first fix after each start moves the map;
	 * requestLocation sets it back to true.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private InfoWindow mInfoWindow;
	/**
	 * Read from the Constant.ADDRESS_TYPE extra (default 0) and passed unchanged to setResult on
	 * confirm, so the caller can tell which address field was edited.
	 */
	private int resultCode = 0;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	/**
	 * Latest resolved destination text, overwritten by geocode results, the centre reverse-geocode
	 * and typed searches; shown in the end marker's info window.
	 */
	private String endAddress;
	private AutoCompleteTextView input = null;
	private GeoCoder locationCoder = null;
	private ImageView mDeleteBtn = null;
	private ImageView mLocationImg = null;
	/**
	 * When true, the next centre reverse-geocode result also animates the map to that result's
	 * location, then resets the flag.
	 */
	private boolean islocation = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		startDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
		resultCode = getIntent().getIntExtra(Constant.ADDRESS_TYPE, 0);
		initView();
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		title.setText("货物目的地");
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//隐藏缩放控件
		int count  = mMapView.getChildCount();
		View zoom = null;
		// Scans the MapView's direct children for the built-in ZoomControls and hides the first
		// one found.
		for(int i=0;i<count;i++){
			View child = mMapView.getChildAt(i);
			if(child instanceof ZoomControls){
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms in bd09ll coordinates; repeated fixes are ignored by
		// isFirstLoc until the client is stopped after an address resolves.
		option.setScanSpan(1000);

		mLocClient.setLocOption(option);
		startCoder = GeoCoder.newInstance();
		endCoder = GeoCoder.newInstance();

		// An empty passed-in address means there is no saved destination, so the screen starts
		// from the device location; otherwise it geocodes the given text.
		if(getEndAddress().equals("")){
			mLocClient.start();  
		}else{
			endAddress = getEndAddress();
			initEndAddress(getEndAddress());
		}

		startCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LocationEndAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				startLatLng = result.getLocation();
			}
		});
		endCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LocationEndAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
					return;
				}
				// A reverse-geocode result here comes from the first location fix in
				// MyLocationListener; it records both point and address, then recentres on the
				// point.
				endLatLng = result.getLocation();
				endAddress = result.getAddress();
				addOverlay(startLatLng, endLatLng);
			}
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LocationEndAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				endLatLng = result.getLocation();
				addOverlay(startLatLng, endLatLng);
			}
		});

		// Shows a text bubble with the matching address above the tapped marker at offset -54;
		// returning true marks the click as handled for every marker.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				TextView button = new TextView(getApplicationContext());
				button.setBackgroundResource(R.drawable.map_address);
				button.setTextSize(13.0F);
				button.setGravity(Gravity.CENTER);
				button.setPadding(8, 0, 8, 4);
				button.setTextColor(getResources().getColor(R.color.black));

				if (marker == startMarker) {
					button.setText(getEndAddress());
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -54);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else if(marker == endMarker){
					button.setText(endAddress);
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -54);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
			}
			public void onMapStatusChange(MapStatus status) {}
			// Fires once a pan or zoom settles; the new centre is reverse-geocoded by
			// locationCoder, which is created just below, before any map gesture can finish.
			public void onMapStatusChangeFinish(MapStatus status) {
				LatLng ll = status.target;
				LatLng ptCenter = new LatLng(ll.latitude,ll.longitude);
				locationCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
			}
		});
		locationCoder = GeoCoder.newInstance();
		locationCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LocationEndAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
				} else {
					// The centre address becomes the destination, so dragging the map is enough to
					// change what confirm returns.
					endAddress = result.getAddress();
					//判读当前位置是否为定位所得到的位置
					if(islocation){
						LatLng ptCenter = new LatLng(result.getLocation().latitude,result.getLocation().longitude);
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(ptCenter);
						mBaiduMap.animateMapStatus(u);
						islocation = false;
					}
					input.setText(result.getAddress());
					// Once any address has resolved, the location client is stopped, so the 1000
					// ms fixes no longer arrive.
					mLocClient.stop();
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LocationEndAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
				} 
			}
		});
		//自动联想的点击搜索
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware Enter key event; an
				// empty box only shows a prompt.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() ==KeyEvent.KEYCODE_ENTER) {  
					//选择的是联想功能的输入点
					if(input.getText().toString().length() == 0){
						Toast.makeText(LocationEndAddressActivity.this, "请输入地点", Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
						}
						// The text is stored in history before geocoding, so it is kept even if
						// the lookup finds nothing.
						saveInputAddress();
						endAddress = input.getText().toString();
						initEndAddress(input.getText().toString());
					}
					return true;  
				}  
				return false;
			}
		});

		mLocationImg = (ImageView) findViewById(R.id.iv_location);
		mLocationImg.setOnClickListener(this);
		getSavedAddress();
	}
	private void initView() {
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnBack = (ImageView) findViewById(R.id.btn_category);
		title = (TextView) findViewById(R.id.bar_title);
		mMapView = (MapView) findViewById(R.id.bmapView);
		input = (AutoCompleteTextView) findViewById(R.id.map_input);
		input.setText(getEndAddress());
		// The box starts disabled and prefilled with the passed address, so the destination is set
		// mainly by moving the map.
		input.setEnabled(false);
		((TextView)findViewById(R.id.bar_submit)).setVisibility(View.GONE);
		mDeleteBtn = (ImageView) findViewById(R.id.address_delete_btn);
		mDeleteBtn.setVisibility(View.GONE);
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				input.setText("");
			}
		});
	}
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || isFirstLoc == false)	return;
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// The fix is reverse-geocoded by endCoder, whose callback sets endLatLng and
			// endAddress.
			endCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		}
	}
	public void requestLocation() {
		// Re-arms the first-fix guard so the next fix recentres the map, then restarts the client
		// and asks for an immediate fix.
		isFirstLoc = true;
		if (mLocClient != null) {
			mLocClient.start();
			mLocClient.requestLocation();
		} else
			Log.d("log", "locClient is null or not started");
	}

	private void addOverlay(LatLng start, LatLng end) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(startLatLng);
		points.add(endLatLng);

		// Centres on end at zoom level 12; the points list is built but not passed to the map.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(end).zoom(12).build());
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}
	/**
	 * 当前输入的地址保存在SharedPreferences中
	 */
	private void saveInputAddress() {
		String inputAddress = input.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		
		String longhistory = sp.getString("history", "");
		// 查看历史数据中是否已经保存过了
		if (!longhistory.contains(inputAddress + ",")) {
		// 保存过的就不在保存了,starbuilder主要因为保存的数据要添加一个","来进行分割保存的
			
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, inputAddress + ",");
			Editor editor = sp.edit();
			editor.putString("history", sb.toString());
			// commit writes synchronously, so the history is stored before geocoding starts.
			editor.commit();
		}
	}
	/**
	 * 返回存在SharedPreferences中的地址
	 */
	private void getSavedAddress() {
		SharedPreferences sp = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		// split drops trailing empty strings, so "C,A,B," gives the three items C, A and B. This
		// runs only from onCreate, so entries saved during this visit appear the next time the
		// screen opens.
		String[] historyItems = longhistory.split(",");
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, historyItems);
		input.setAdapter(aAdapter);
	}
	private void initEndAddress(String address) {
		// Restricts the forward geocode to the city 重庆; endCoder's onGetGeoCodeResult then
		// recentres the map.
		endCoder.geocode(new GeoCodeOption()
		.city("重庆")
		.address(address));
	}
	protected String getEndAddress(){	
		return getIntent().getStringExtra("addressEnd");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key finishes the screen directly, without the slide transition used by the
		// buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag= true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Releases the map, the location client and all three geocoders, then nulls the map fields
		// so late location callbacks return early.
		mMapView.onDestroy();
		mLocClient.stop();
		locationCoder.destroy();
		startCoder.destroy();
		endCoder.destroy();
		mBaiduMap = null;
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Confirm returns whatever text the input box holds under Constant.ADDRESS_INFO, not the
		// coordinates.
		if(v.getId() == R.id.btn_confirm){
			Intent intent = new Intent();
			intent.putExtra(Constant.ADDRESS_INFO, input.getText().toString());
			setResult(resultCode, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}else if(v.getId() == R.id.btn_category){
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}else if(v.getId() == R.id.iv_location){
			// Restarts location and lets the next fix recentre the map and refill the address.
			requestLocation();
		}
	}
	
	@Override
    public void onBackPressed() {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
    }
}
