/*
 * Fetches the user's wallet and shows its balance and limit. initView binds the views, builds a
 * request carrying the user's phone and id, and starts GetMyWalletAsyncTask. The task shows a
 * progress layout and fetches over HTTP. On status "1001" it reads resultdata.wallet through
 * ParseDataService into myWalletEntity and writes both amounts into the two text views. The pay
 * row opens TopUpActivity, and the back button and back key close the screen with a slide.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.MyWalletEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	private ImageView backBtn = null;
	private TextView title = null;
	private RelativeLayout payBtn = null;
	private LinearLayout prb = null;
	private TextView balanceTxt = null;
	private TextView limitTxt = null;
	/**
	 * Set only in onPostExecute on a successful response; nothing else reads it after the text
	 * views are filled.
	 */
	private MyWalletEntity myWalletEntity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_wallet);
		
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("我的钱包");
		payBtn = (RelativeLayout)findViewById(R.id.my_pay_btn);
		payBtn.setOnClickListener(this);
		prb = (LinearLayout)findViewById(R.id.progress_bar);
		balanceTxt = (TextView)findViewById(R.id.my_wallet_balance);
		limitTxt = (TextView)findViewById(R.id.my_wallet_limit);
		
		String param = "http://203.0.113.1:8089/JYWebService.asmx/MyWallet?key=YOUR_API_KEY&telphone="+Util.getUserPhone()
				+"&userid="+Util.getUserId();
		// The request starts as soon as views are bound, so the amounts fill in after the task
		// returns.
		new GetMyWalletAsyncTask().execute(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.my_pay_btn:
			// Opens the top-up screen with the forward slide; this screen stays on the back stack
			// beneath it.
			startActivity(new Intent(this, TopUpActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		
		case R.id.btn_back:
			this.finish();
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
	
	private class GetMyWalletAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background request begins.
			prb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "获取我的钱包 param = "+params[0]);
			// Runs off the main thread; a null return is handled as failure in onPostExecute.
			return HttpUtils.getByHttpClient(MyWalletActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "获取我的钱包 result = "+result);
			// Hidden first so it clears on every outcome, including parse errors.
			prb.setVisibility(View.GONE);
			if(result == null){
				Toast.makeText(MyWalletActivity.this, "获取数据失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only status "1001" is treated as success; other statuses show the server's
					// "message".
					if(jsonObject.getString("status").equals("1001")){
						// The wallet object is nested under "resultdata" then "wallet"; a missing
						// level throws JSONException.
						JSONObject object = jsonObject.getJSONObject("resultdata");
						
						myWalletEntity = ParseDataService.getInstance().
								parseMyWalletData(object.getJSONObject("wallet"));
						// String concatenation prefixes the currency sign; a money value of 120.5
						// displays as "¥120.5".
						balanceTxt.setText("¥"+myWalletEntity.getMoney());
						limitTxt.setText("¥"+myWalletEntity.getLine());
					}else{
						Toast.makeText(MyWalletActivity.this, jsonObject.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A JSON error is only logged here, without a toast, so the amount views keep
					// the text they had from the layout.
					e.printStackTrace();
				}
			}
		}
	}
}
