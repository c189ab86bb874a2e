/*
 * Shows the signed-in user's orders in three tabs: all orders, completed orders (state 4) and
 * orders awaiting payment (state 2). onCreate wires up the header, tabs and lists in initView,
 * which ends by starting GetMyOrderAsyncTask with the user's phone number. The task shows a
 * progress layout, fetches the list over HTTP, parses it on status "1001" into entities, and
 * copies matching orders into the two filtered lists. It then calls allRbtnChecked. Each tab
 * method highlights its tab, shows only its own ListView and binds a new MyOrderAdapter over the
 * matching list. Tapping an order in the all or unpaid list opens AppointmentActivity with that
 * order's id.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.MyOrderAdapter;
import com.dormelix.custom.bean.MyOrderEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = MyOrderActivity.class.getSimpleName();
	/**
	 * Holds this activity so the anonymous item-click listeners can build their Intents.
	 */
	private Context mContext = null;
	private ImageView backBtn = null;
	private TextView title = null;
	private LinearLayout pgLayout = null;
	private RelativeLayout allRbtn = null;
	private RelativeLayout successRbtn = null;
	private RelativeLayout unpaidRbtn = null;
	private View allView = null;
	private View successView = null;
	private View unpaidView = null;
	private ListView allListView = null;
	private ListView successListView = null;
	private ListView unpaidListView = null;
	/**
	 * Full parsed order list; it is null until onPostExecute handles a successful response.
	 * allRbtnChecked and the all-list click listener both read it.
	 */
	private List<MyOrderEntity> entities = null;
	/**
	 * Filled only in onPostExecute from entities, so it stays empty until the request succeeds;
	 * positions in the matching ListView index into these lists.
	 */
	private List<MyOrderEntity> successEntities = new ArrayList<MyOrderEntity>();
	private List<MyOrderEntity> unpaidEntities = new ArrayList<MyOrderEntity>();
	private MyOrderAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object before the layout is set.
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_order);
		
		mContext = this;
		// Must follow setContentView, because every findViewById in initView searches the inflated
		// layout.
		initView();
	}

	private void initView(){
		backBtn = (ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("我的订单");
		
		pgLayout = (LinearLayout)findViewById(R.id.progress_bar);
		
		allRbtn = (RelativeLayout)findViewById(R.id.my_all_order_rbtn);
		allRbtn.setOnClickListener(this);
		successRbtn = (RelativeLayout)findViewById(R.id.my_success_order_rbtn);
		successRbtn.setOnClickListener(this);
		unpaidRbtn = (RelativeLayout)findViewById(R.id.my_unpaid_order_rbtn);
		unpaidRbtn.setOnClickListener(this);
		
		allView = findViewById(R.id.all_order_view);
		successView = findViewById(R.id.success_order_view);
		unpaidView = findViewById(R.id.unpaid_order_view);
		//订单列表
		allListView = (ListView)findViewById(R.id.all_order_listview);
		//成功列表
		successListView = (ListView)findViewById(R.id.success_order_listview);
		//未付款列表
		unpaidListView = (ListView)findViewById(R.id.unpaid_order_listview);
		
		allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(mContext, AppointmentActivity.class);
				// position indexes entities directly, which holds because allRbtnChecked builds
				// the all list's adapter over that same list object.
				intent.putExtra("orderid",entities.get(position).getId());
				startActivity(intent);
			}
		});
		successListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		unpaidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(mContext, AppointmentActivity.class);
				// Uses unpaidEntities, the list that unpaidRbtnChecked binds to this ListView, so
				// the position maps to the same order.
				intent.putExtra("orderid",unpaidEntities.get(position).getId());
				startActivity(intent);
			}
		});
		//获取我的订单
		String param="http://203.0.113.1:8089/JYWebService.asmx/MyOrder?key=YOUR_API_KEY&telphone="+
				Util.getUserPhone();
		// Started only after all listeners are attached; the result is handled back on the UI
		// thread in onPostExecute.
		new GetMyOrderAsyncTask().execute(param);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the three tab buttons and the back button, dispatched by view id.
		switch (v.getId()) {
		case  R.id.my_all_order_rbtn:
			allRbtnChecked();
			break;
		case R.id.my_success_order_rbtn:
			successRbtnChecked();
			break;
		case R.id.my_unpaid_order_rbtn :
			unpaidRbtnChecked();
			break;
		
		case R.id.btn_back:
			this.finish();
			// Called after finish so the closing transition slides in from the left, the same pair
			// that onBackPressed uses.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Tab switch for all orders: checked background on this tab, unchecked on the other two, only
	 * the all list visible. Also called once by onPostExecute after parsing, so the first display
	 * is this tab.
	 */
	private void allRbtnChecked(){
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		successView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		unpaidView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		
		allListView.setVisibility(View.VISIBLE);
		successListView.setVisibility(View.GONE);
		unpaidListView.setVisibility(View.GONE);
		adapter=new MyOrderAdapter(MyOrderActivity.this, entities);
		allListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void successRbtnChecked(){
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		successView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		unpaidView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		
		allListView.setVisibility(View.GONE);
		successListView.setVisibility(View.VISIBLE);
		unpaidListView.setVisibility(View.GONE);
		adapter=new MyOrderAdapter(MyOrderActivity.this, successEntities);
		successListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void unpaidRbtnChecked(){
		allView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		successView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_unchecked));
		unpaidView.setBackground(getResources().getDrawable(R.drawable.my_news_rbtn_checked));
		
		allListView.setVisibility(View.GONE);
		successListView.setVisibility(View.GONE);
		unpaidListView.setVisibility(View.VISIBLE);
		adapter=new MyOrderAdapter(MyOrderActivity.this, unpaidEntities);
		unpaidListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private class GetMyOrderAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress layout is up for the
			// whole request.
			pgLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG,"订单列表param = "+params[0]);
			// Runs off the main thread; a null return is treated as a failed request in
			// onPostExecute.
			return HttpUtils.getByHttpClient(MyOrderActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG,"订单列表result = "+result);
			// Hidden before any branch, so the progress layout goes away on success, server error
			// and parse failure alike.
			pgLayout.setVisibility(View.GONE);
			if(result == null){
				Toast.makeText(MyOrderActivity.this, "获取数据失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only status "1001" counts as success; any other status shows the server's
					// "message" text instead.
					if(jsonObject.getString("status").equals("1001")){
						entities=ParseDataService.getInstance().
								parseMyOrderListData(jsonObject.getJSONArray("resultdata"));
						//成功
						for(int i=0;i<entities.size();i++){
							// Appending "" turns the state id into a string before comparing. A
							// state id of 4 gives "4" and goes to successEntities, 2 goes to
							// unpaidEntities, and any other value, such as 3, appears only in the
							// all tab.
							if("4".equals(entities.get(i).getStateid()+"")){
								successEntities.add(entities.get(i));
							}else if("2".equals(entities.get(i).getStateid()+"")){//2为待付款状态
								//未付款
								unpaidEntities.add(entities.get(i));
							}
						}
						// Runs after both filtered lists are filled, so a later tab switch binds
						// complete data.
						allRbtnChecked();
					}else{
						Toast.makeText(MyOrderActivity.this, jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key lands here and shows the same toast as a
					// null response.
					e.printStackTrace();
					Toast.makeText(MyOrderActivity.this, "获取数据失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
