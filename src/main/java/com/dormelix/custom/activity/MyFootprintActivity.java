/*
 * Shows the user's footprint records in a single list. initView wires the back button and starts
 * one request keyed by the user's phone and id. The task shows a progress layout, fetches the
 * reply off the UI thread, then on the UI thread hides the progress layout, parses the result
 * array and sets a new MyFootAdapter on the list. getFootPrintEntities builds a twelve-entry list
 * in memory from three fixed records, independent of the network reply.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.MyFootAdapter;
import com.dormelix.custom.bean.FootPrintEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹
 *
 */
public class MyFootprintActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyFootprintActivity.class.getSimpleName();
	
	private ImageView backBtn = null;
	private TextView title = null;
	private LinearLayout progressBar = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_footprint);
		initView();
	}
	
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的足迹");
		
		progressBar = (LinearLayout) findViewById(R.id.progress_bar);
		listView = (ListView) findViewById(R.id.foot_listview);
		
		// Unlike the coupon request, this query has no state parameter: it carries only the key,
		// phone and user id.
		String getMyFootPrintUrl = "http://203.0.113.10:8089/JYWebService.asmx/MyFootPrint"
				+ "?key=YOUR_API_KEY"
				+ "&telphone=" + Util.getUserPhone()
				+ "&userid=" + Util.getUserId();
		// The request starts only after the views are bound, so progressBar and listView are
		// already set when the task's callbacks use them.
		new GetMyFootPrintAsyncTask().execute(getMyFootPrintUrl);
	}
	
	/**
	 * Fills the list in a fixed order from three templates: template 1 five times, template 2
	 * three times and template 3 four times, for twelve entries; each call creates a new entity,
	 * so no two entries share an object.
	 */
	private List<FootPrintEntity> getFootPrintEntities() {
		List<FootPrintEntity> footEntities = new ArrayList<FootPrintEntity>();
		footEntities.add(getFoot1());
		footEntities.add(getFoot2());
		footEntities.add(getFoot1());
		footEntities.add(getFoot3());
		footEntities.add(getFoot2());
		footEntities.add(getFoot1());
		footEntities.add(getFoot2());
		footEntities.add(getFoot3());
		footEntities.add(getFoot3());
		footEntities.add(getFoot1());
		footEntities.add(getFoot3());
		footEntities.add(getFoot1());
		return footEntities;
	}
	
	/**
	 * The templates differ in status (0, 1 or 2), time, destination, carrier, freight and name;
	 * freight is kept as a two-decimal string.
	 */
	private FootPrintEntity getFoot1() {
		FootPrintEntity entity = new FootPrintEntity();
		entity.setStatus(0);
		entity.setTime("昨天 14:20");
		entity.setAddress("杭州  至  示例市示例区示例路1号");
		entity.setCompany("示例甲物流公司");
		entity.setFreight("1240.00");
		entity.setName("张三");
		return entity;
	}
	private FootPrintEntity getFoot2() {
		FootPrintEntity entity = new FootPrintEntity();
		entity.setStatus(1);
		entity.setTime("2015/04/01 15:20");
		entity.setAddress("杭州  至  示例市示例区示例路2号");
		entity.setCompany("示例乙物流公司");
		entity.setFreight("2440.00");
		entity.setName("王五");
		return entity;
	}
	private FootPrintEntity getFoot3() {
		FootPrintEntity entity = new FootPrintEntity();
		entity.setStatus(2);
		entity.setTime("2015/03/28 20:12");
		entity.setAddress("杭州  至  示例市示例区示例路3号");
		entity.setCompany("示例丙物流公司");
		entity.setFreight("5440.00");
		entity.setName("赵六");
		return entity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private class GetMyFootPrintAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress layout is visible for
			// the whole request.
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			// 日志中隐藏接口密钥
			Log.i(TAG, "我的足迹 param = " + params[0].replaceAll("key=[^&]*", "key=***"));
			return HttpUtils.getByHttpClient(MyFootprintActivity.this, params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "我的足迹 result = " + result);
			// Hidden before any branch, so the progress layout disappears on success, on a server
			// error and on a parse failure alike.
			progressBar.setVisibility(View.GONE);
			if(result==null){
				Toast.makeText(MyFootprintActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				//更新ListView数据  
				try {
					JSONObject object = new JSONObject(result);
					// Only the status string "1001" counts as success; any other status shows the
					// server's message as a toast.
					if(object.getString("status").equals("1001")){
						List<FootPrintEntity> footEntities = ParseDataService.getInstance().parseMyFootPrintListData(object.getJSONArray("resultdata"));
						// A new adapter is built for each reply instead of updating an existing
						// one.
						MyFootAdapter adapter = new MyFootAdapter(MyFootprintActivity.this, footEntities);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(MyFootprintActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
