/*
 * Shows the user's messages under three tabs, all, logistics and system, and each tab has its own
 * list view. One request is made when the screen opens. On success the task parses the array into
 * myNewsEntities, copies each entry whose type name is exactly 物流消息 into logisticsEntities or
 * exactly 系统消息 into systemEntities, then selects the all tab. A tab click only switches the
 * highlight, shows one list view and attaches a new adapter over the matching in-memory list, so
 * it never fetches again. Each tab shows whatever its list holds at the moment it is clicked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.MyNewsAdapter;
import com.dormelix.custom.bean.MyNewsEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 *
 */
public class MyNewsActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyNewsActivity.class.getSimpleName();
	
	private ImageView backBtn = null;
	private TextView title = null;
	private LinearLayout progressBar = null;
	
	private RelativeLayout allRbtn = null;
	private RelativeLayout logisticsRbtn = null;
	private RelativeLayout systemRbtn = null;
	
	private View allView = null;
	private View logisticsView = null;
	private View systemView = null;
	
	private ListView allListView = null;
	private ListView logisticsListView = null;
	private ListView systemListView = null;
	
	/**
	 * Holds the full parsed reply and stays null until a successful fetch; the two lists below
	 * start empty and receive entries split out of it.
	 */
	private List<MyNewsEntity> myNewsEntities = null;
	private List<MyNewsEntity> logisticsEntities = new ArrayList<MyNewsEntity>();
	private List<MyNewsEntity> systemEntities = new ArrayList<MyNewsEntity>();
	private MyNewsAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_news);
		initView();
	}
	
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的消息");
		
		progressBar = (LinearLayout) findViewById(R.id.progress_bar);
		
		allRbtn = (RelativeLayout) findViewById(R.id.my_all_news_rbtn);
		allRbtn.setOnClickListener(this);
		logisticsRbtn = (RelativeLayout) findViewById(R.id.my_logistics_news_rbtn);
		logisticsRbtn.setOnClickListener(this);
		systemRbtn = (RelativeLayout) findViewById(R.id.my_system_news_rbtn);
		systemRbtn.setOnClickListener(this);
		
		allView = findViewById(R.id.all_news_view);
		logisticsView = findViewById(R.id.all_logistics_view);
		systemView = findViewById(R.id.all_system_view);
		
		allListView = (ListView) findViewById(R.id.all_listview);
		logisticsListView = (ListView) findViewById(R.id.logistics_listview);
		systemListView = (ListView) findViewById(R.id.system_listview);
		
		// The query carries the key and the user's phone and id from Util; the server receives no
		// tab parameter, because tabs are split on the client.
		String getMyMessageUrl = "http://203.0.113.10:8089/JYWebService.asmx/MyMessage"
				+ "?key=YOUR_API_KEY" + "&telphone=" + Util.getUserPhone() + "&userid=" + Util.getUserId();
		new GetMyMessageAsyncTask().execute(getMyMessageUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_all_news_rbtn:
			allRbtnChecked();
			break;
		case R.id.my_logistics_news_rbtn:
			logisticsRbtnChecked();
			break;
		case R.id.my_system_news_rbtn:
			systemRbtnChecked();
			break;
		case R.id.btn_back:
			finish();
			// Called right after finish() so the slide pair replaces the default exit transition.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Each of the three tab handlers gives exactly one indicator the checked drawable and makes
	 * exactly one list visible, then builds a new adapter for that list.
	 */
	private void allRbtnChecked() {
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		logisticsView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		systemView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		allListView.setVisibility(View.VISIBLE);
		logisticsListView.setVisibility(View.GONE);
		systemListView.setVisibility(View.GONE);
		adapter = new MyNewsAdapter(this, myNewsEntities);
		allListView.setAdapter(adapter);
	}
	private void logisticsRbtnChecked() {
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		logisticsView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		systemView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		allListView.setVisibility(View.GONE);
		logisticsListView.setVisibility(View.VISIBLE);
		systemListView.setVisibility(View.GONE);
		adapter = new MyNewsAdapter(this, logisticsEntities);
		logisticsListView.setAdapter(adapter);
	}
	private void systemRbtnChecked() {
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		logisticsView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		systemView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		allListView.setVisibility(View.GONE);
		logisticsListView.setVisibility(View.GONE);
		systemListView.setVisibility(View.VISIBLE);
		adapter = new MyNewsAdapter(this, systemEntities);
		systemListView.setAdapter(adapter);
	}
	
	private class GetMyMessageAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts, so the progress layout covers the
			// whole fetch.
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// 日志中隐藏接口密钥
			Log.i(TAG, "获取我的消息 param = " + params[0].replaceAll("key=[^&]*", "key=***"));
			return HttpUtils.getByHttpClient(MyNewsActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "获取我的消息 result = " + result);
			// Hidden before any branch, so it disappears on success, on a server error and on a
			// parse failure alike.
			progressBar.setVisibility(View.GONE);
			if(result==null){
				Toast.makeText(MyNewsActivity.this, "获取数据失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					// Only the status string "1001" is handled as success; any other status shows
					// the server's message.
					if(object.getString("status").equals("1001")){
						myNewsEntities = ParseDataService.getInstance().parseMyMessageListData(object.getJSONArray("resultdata"));
						// 按消息类型分到物流消息、系统消息
						for (MyNewsEntity entity : myNewsEntities) {
							if ("物流消息".equals(entity.getTypename())) {
								logisticsEntities.add(entity);
							} else if ("系统消息".equals(entity.getTypename())) {
								systemEntities.add(entity);
							}
						}
						// Runs after the split so the all tab is highlighted and filled once data
						// exists; the other tabs get their adapters only when clicked.
						allRbtnChecked();
					} else {
						Toast.makeText(MyNewsActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyNewsActivity.this, "获取数据失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

}
