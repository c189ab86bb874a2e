/*
 * Screen shown while a freight order waits for a line driver. initView takes the order id from
 * AppApplication.orderid; if an "orderid" extra is present, it uses that instead and fetches the
 * order, and it centres the map on the user's stored location. When the fetched order carries a
 * driver id, a prepared sound plays and the driver panel appears. The hear button calls the driver
 * and then offers yes or no. Yes and cancel send a state change through UpdateOrderAsyncTask, with
 * type recording which was sent. On success the stored order id is cleared and the app returns to
 * MainActivity.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alidao.android.common.utils.StringUtils;
import com.alidao.android.common.utils.ToastUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.MyOrderEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在预约专线司机
 */
public class AppointmentActivity extends Activity implements View.OnClickListener {

	private ImageView backBtn = null; // 返回按钮
	private TextView title = null; // 标题
	private BitmapDescriptor mapBD=null;//锚点按钮
	private Button cancelBtn=null;//取消预约
	private Button hearBtn=null;
	private LinearLayout driverLayout=null;//司机layout
	private TextView searchBtn=null;//搜索我的当前地址
	private LinearLayout sureLayout=null;//不符合/符合
	private Button noBtn=null;//不符合
	private Button yesBtn=null;//符合
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mSijiName;
	private MyOrderEntity myOrderEntity;
	private String orderId;//当前orderid
	/**
	 * Must be set before an UpdateOrderAsyncTask is started, because its onPostExecute reads type
	 * later to choose the success message.
	 */
	private int type;//  0:订单成交   1:取消正在预约的订单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(AppointmentActivity.this).addActivity(this);
		setContentView(R.layout.activity_appointment);
		initBeepSound();
		initView();
	}
	
	private void initView(){
		orderId=AppApplication.orderid;
		// The order is fetched only when the extra is present. Without it, orderId comes from the
		// application-wide field and myOrderEntity stays unset.
		if(getIntent().hasExtra("orderid")){
			orderId=getIntent().getStringExtra("orderid");
			String getMyOrderUrl = "http://203.0.113.184:8089/JYWebService.asmx/GetOrderById?key=YOUR_API_KEY&orderid="+orderId;
			new GetOrderAsyncTask().execute(getMyOrderUrl);
		}
		
		backBtn=(ImageView)findViewById(R.id.back_two_btn);
		backBtn.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title_two_tv);
		title.setText("正在预约专线司机");
		mSijiName=(TextView)findViewById(R.id.tv_siji_name);
		mapBD = BitmapDescriptorFactory.fromResource(R.drawable.contacts_map);
		mMapView = (MapView) findViewById(R.id.appointment_bmapView);
		mBaiduMap = mMapView.getMap();
		// Scans the MapView's direct children for the first ZoomControls so the built-in zoom
		// buttons can be hidden.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		// The map is centred only when both stored coordinates are non-empty; the strings go
		// through Double.parseDouble, so non-numeric text throws NumberFormatException.
		if(!StringUtils.isEmpty(Util.getUserLatitude())&&!StringUtils.isEmpty(Util.getUserLongitude())){
			LatLng p = new LatLng(Double.parseDouble(Util.getUserLatitude()), Double.parseDouble(Util.getUserLongitude()));
			// Zoom level 18 centres on the user; the marker is draggable and drawn at z-index 9.
			MapStatus mMapStatus = new MapStatus.Builder().target(p).zoom(18).build();
			OverlayOptions mMarkerA = new MarkerOptions().position(p).icon(mapBD).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(mMarkerA);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		}
		cancelBtn=(Button) findViewById(R.id.appointment_cancel_btn);
		cancelBtn.setOnClickListener(this);
		hearBtn=(Button) findViewById(R.id.appointment_hear_btn);
		hearBtn.setOnClickListener(this);
		driverLayout=(LinearLayout)findViewById(R.id.appointment_driver_layout);
		searchBtn=(TextView)findViewById(R.id.appointment_search);
		searchBtn.setText(Util.getUserAddress());
		searchBtn.setOnClickListener(this);
		sureLayout=(LinearLayout)findViewById(R.id.appointment_sure_layout);
		noBtn=(Button)findViewById(R.id.appointment_no_btn);
		noBtn.setOnClickListener(this);
		yesBtn=(Button)findViewById(R.id.appointment_yes_btn);
		yesBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_cancel_btn:
			type=1;
			// Cancelling sends state id 5 with its display name; type 1 makes the reply show the
			// cancel message.
			String cancelOrderUrl = "http://203.0.113.184:8089/JYWebService.asmx/SetOrderState?key=YOUR_API_KEY&orderid="+orderId+"&stateid=5&statename=已取消";
			new UpdateOrderAsyncTask().execute(cancelOrderUrl);
			break;
		case R.id.appointment_hear_btn:
			hearBtn.setVisibility(View.GONE);
			sureLayout.setVisibility(View.VISIBLE);
			// myOrderEntity is assigned only by GetOrderAsyncTask, which is also what makes this
			// button visible once a driver is found.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + myOrderEntity.getTouserphone()));
			startActivity(intent);
			break;
		
		case R.id.appointment_yes_btn:
			type=0;
			// Confirming sends state id 4; type 0 selects the "deal done" message when the reply
			// arrives.
			String confirmOrderUrl = "http://203.0.113.184:8089/JYWebService.asmx/SetOrderState?key=YOUR_API_KEY&orderid="+orderId+"&stateid=4&statename=已成交";
			new UpdateOrderAsyncTask().execute(confirmOrderUrl);
			break;
		case R.id.appointment_no_btn:
			// Declining makes no server call. It clears the application-wide order id and restores
			// the waiting layout: cancel button shown, driver and yes/no panels hidden.
			title.setText("正在预约专线司机");
			 AppApplication.orderid="";
			cancelBtn.setVisibility(View.VISIBLE);
			sureLayout.setVisibility(View.GONE);
			driverLayout.setVisibility(View.GONE);
			break;
		case R.id.back_two_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	private static final float BEEP_VOLUME = 7.0f;
	private MediaPlayer mediaPlayer;
	/**
	 * Creates the player only once. The raw resource is opened as an AssetFileDescriptor so the
	 * player can read it by start offset and length. The descriptor is closed once the data source
	 * is set, and prepare runs synchronously. If any IOException occurs, mediaPlayer is set back
	 * to null.
	 */
	private void initBeepSound() {
		if (mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.huozhu);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds to the start so the next start() plays the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Loads one order by id and switches the screen to the "driver connected" state when a driver
	 * is assigned.
	 */
	class  GetOrderAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getByHttpClient(AppointmentActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(AppointmentActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObject=new JSONObject(result);
					// The status is compared as the string "1001", so a numeric status value is
					// read through getString here.
					if(jsonObject.getString("status").equals("1001")){
						myOrderEntity=ParseDataService.getInstance().parseMyOrderData(jsonObject.getJSONObject("resultdata"));
						// A driver counts as assigned only when touserid is non-empty and not the
						// literal text "null".
						if(!StringUtils.isEmpty(myOrderEntity.getTouserid())&& !"null".equals(myOrderEntity.getTouserid())){
							mediaPlayer.start();
							title.setText("一个专线司机已接入");
							driverLayout.setVisibility(View.VISIBLE);
							cancelBtn.setVisibility(View.GONE);
							hearBtn.setVisibility(View.VISIBLE);
							mSijiName.setText(myOrderEntity.getTousername());
						}
					}else{
						Toast.makeText(AppointmentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends an order state change; on status 1001 it clears the stored order id, shows the message
	 * chosen by type, and goes back to MainActivity.
	 */
	class  UpdateOrderAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getByHttpClient(AppointmentActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(AppointmentActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("status").equals("1001")){
						// Clearing the application-wide id keeps a later visit from picking up
						// this order through initView's fallback.
						AppApplication.orderid="";
						if(type==0){
							ToastUtils.showMessage(AppointmentActivity.this, "订单已成交，请等待司机拉货！");
							startActivity(new Intent(AppointmentActivity.this, MainActivity.class));
							finish();
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}else if(type==1){
							ToastUtils.showMessage(AppointmentActivity.this, "订单取消成功！");
							startActivity(new Intent(AppointmentActivity.this, MainActivity.class));
							finish();
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
					// The server's message is toasted for every reply that parses, whether or not
					// the status was 1001.
					Toast.makeText(AppointmentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
