/*
 * Shows the user's coupons under two tabs, all and not yet expired, and each tab has its own grid.
 * A tab click updates the tab highlight and which grid is visible, stores the tab code in state (1
 * all, 2 not expired) and starts a request built from that code. The background task fetches the
 * reply; back on the UI thread it parses the reply into couponEntities and puts a new adapter on
 * the grid that state selects. Each task remembers the tab it was started for and drops its reply
 * if the user has switched tabs since. The not-expired tab is loaded when the screen opens.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.MyCouponAdapter;
import com.dormelix.custom.bean.MyCouponEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyCouponActivity.class.getSimpleName();

	private ImageView backBtn = null;
	private TextView title = null;
	
	private RelativeLayout validRbtn = null;
	private RelativeLayout allRbtn = null;
	
	private View validView = null;
	private View allView = null;
	
	private GridView allGridView = null;
	private GridView validGridView = null;
	
	private List<MyCouponEntity> couponEntities = null;
	private MyCouponAdapter adapter = null;
	
	/**
	 * Tab code that is sent to the server and read by showListData and by each task: 0 until
	 * initView selects a tab, then 1 or 2.
	 */
	private int state = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_coupon);
		initView();
	}
	
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的优惠券");
		
		validRbtn = (RelativeLayout) findViewById(R.id.valid_coupon_rbtn);
		validRbtn.setOnClickListener(this);
		allRbtn = (RelativeLayout) findViewById(R.id.all_coupon_rbtn);
		allRbtn.setOnClickListener(this);
		
		validView = findViewById(R.id.valid_coupon_view);
		allView = findViewById(R.id.all_coupon_view);
		
		allGridView = (GridView) findViewById(R.id.all_coupon_gv);
		validGridView = (GridView) findViewById(R.id.valid_coupon_gv);
		
		//默认显示未过期的优惠券
		validRbtnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.valid_coupon_rbtn:
			validRbtnClick();
			break;
		case R.id.all_coupon_rbtn:
			allRbtnClick();
			break;
		case R.id.btn_back:
			finish();
			// Called right after finish() so the slide pair replaces the default exit transition;
			// onBackPressed uses the same pair after its super call.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void allRbtnClick() {
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		validView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		allGridView.setVisibility(View.VISIBLE);
		validGridView.setVisibility(View.GONE);
		//1-全部  2-未过期
		state = 1;
		// Must come after state is set, because both the URL and the new task's forState read
		// state.
		loadListData();
	}
	private void validRbtnClick() {
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		validView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		allGridView.setVisibility(View.GONE);
		validGridView.setVisibility(View.VISIBLE);
		//1-全部  2-未过期
		state = 2;
		loadListData();
	}
	
	private void loadListData() {
		// The query carries the user's phone and id from Util plus the current tab code, for
		// example state=2 for the default tab.
		String getMycouponUrl = "http://203.0.113.10:8089/JYWebService.asmx/MyCoupon"
				+ "?key=YOUR_API_KEY"
				+ "&telphone=" + Util.getUserPhone()
				+ "&userid=" + Util.getUserId()
				+ "&state=" + state;
		new GetMyCouponAsyncTask().execute(getMycouponUrl);
	}
	
	/**
	 * Both branches build a fresh adapter over couponEntities; a state other than 1 or 2 leaves
	 * both grids unchanged.
	 */
	private void showListData() {
		if(state == 1){
			adapter = new MyCouponAdapter(this, couponEntities);
			allGridView.setAdapter(adapter);
		} else if (state == 2) {
			adapter = new MyCouponAdapter(this, couponEntities);
			validGridView.setAdapter(adapter);
		}
		
	}
	
	private class GetMyCouponAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The initializer runs when loadListData constructs the task on the UI thread, after state
		 * was set, so it records the tab this request belongs to.
		 */
		private final int forState = state;// 请求时所在的标签

		@Override
		protected String doInBackground(String... params) {
			// 日志中隐藏接口密钥
			Log.i(TAG, "我的优惠券 param = " + params[0].replaceAll("key=[^&]*", "key=***"));
			return HttpUtils.getByHttpClient(MyCouponActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "我的优惠券 result = " + result);
			// Example: the screen opens on tab 2 and the user taps tab 1 before that reply
			// arrives; the tab-2 reply sees state 1 and is dropped, and only the tab-1 reply fills
			// a grid.
			if (forState != state) {// 已切换标签，丢弃旧的结果
				return;
			}
			// A null reply is treated as a failed request.
			if(result==null){
				Toast.makeText(MyCouponActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					// Only the status string "1001" is handled as success, and any other status
					// shows the server's message; a non-JSON reply or a missing key throws
					// JSONException and ends in the same failure toast.
					if(object.getString("status").equals("1001")){
						couponEntities = ParseDataService.getInstance().parseMyCouponListData(object.getJSONArray("resultdata"));
						showListData();
					} else {
						Toast.makeText(MyCouponActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyCouponActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

}
