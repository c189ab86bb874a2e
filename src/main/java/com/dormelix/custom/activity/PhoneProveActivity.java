/*
 * Verifies a phone number by SMS code and then logs in or registers with it. Requesting a code
 * starts a 40-second countdown and sends SendVericode; the countdown is a Timer thread posting the
 * seconds left to timeHandler. Confirming sends CheckVericode. Each AsyncTask parses the JSON
 * status on the UI thread and may start the next task: a 1001 check saves the "name" extra, then
 * either shows PhoneSureSDialog if Util.isLogin() is true or runs CodeLogin. A 1006 login runs
 * AddUser. Login and register successes save user fields through the shared editor before showing
 * that dialog.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.UserEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.dialog.PhoneSureSDialog;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话认证界面
 */
public class PhoneProveActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = PhoneProveActivity.class.getSimpleName();
	
	public static PhoneProveActivity mActivity = null;
	private ImageView backBtn = null;
	private TextView title = null;
	private TextView codeBtn= null;
	private EditText codeInput = null;
	private Button sureBtn = null;
	private ImageView deleteBtn = null;
	private EditText numInput = null;
	
	/**
	 * Replaced on every code request; cancelled when the countdown reaches zero or when a new
	 * request starts.
	 */
	private Timer timer =null;
	/**
	 * Taken from AppApplication.spf in onCreate; the check, login and register callbacks write
	 * user data through it.
	 */
	private SharedPreferences.Editor editor = null;
	private Context context = null;
	private Activity activity = null;
	
	/*
	 * 倒计时
	 */
	private Handler timeHandler = new Handler(){
		// Built during construction on the main thread, so messages sent from the Timer's
		// background thread are handled here on the UI thread, where codeBtn may be touched;
		// msg.what carries the seconds left.
		@Override
		public void handleMessage(Message msg) {
			// A tick of 40 shows "40秒后重发" and keeps the button unclickable; the tick carrying 0
			// takes the else branch.
			if(msg.what > 0){
				/*
				 * 40秒倒计时
				 */
				codeBtn.setClickable(false);
				codeBtn.setText(msg.what + "秒后重发");
			}else{
				/*
				 * 倒计时结束
				 */
				timer.cancel();
				codeBtn.setText("获取验证码");
				codeBtn.setClickable(true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 加入Activity管理器
		 */
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_phone_prove);
		
		initView();
		
		context = this;
		activity = this;
		mActivity = this;
		
		// The editor must exist before any task's onPostExecute runs; those writes are saved only
		// by their own commit calls.
		editor = AppApplication.spf.edit();		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_two_btn);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_two_tv);
		title.setText("电话认证");
		codeBtn = (TextView) findViewById(R.id.phone_get_code_btn);
		codeBtn.setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.phone_code_input);
		sureBtn = (Button) findViewById(R.id.phone_sure_btn);
		deleteBtn = (ImageView) findViewById(R.id.phone_delete_btn);
		deleteBtn.setOnClickListener(this);
		numInput = (EditText) findViewById(R.id.phone_num_input);
		numInput.setText(getIntent().getStringExtra("phone"));
		
		// Watches the code field: non-empty text switches sureBtn to its active background and
		// attaches the click listener, and empty text switches the background back. Once attached
		// the listener stays, so an emptied field can still reach getSureBtnClick, which checks
		// for an empty code itself.
		codeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(codeInput.getText().length() > 0){
					sureBtn.setBackground(getResources().getDrawable(R.drawable.phone_yes_bg));
					sureBtn.setOnClickListener(PhoneProveActivity.this);
				}else{
					sureBtn.setBackground(getResources().getDrawable(R.drawable.phone_no_bg));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 返回
		 */
		case R.id.back_two_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
			break;
		/*
		 * 删除
		 */
		case R.id.phone_delete_btn:
			deleteBtnClick();			
			break;
		/*
		 * 获取验证码
		 */
		case R.id.phone_get_code_btn:
			getCodeBtnClick();			
			break;
		/*
		 * 确定
		 */
		case R.id.phone_sure_btn:
			getSureBtnClick();			
			break;
		default:
			break;
		}
	}

	/**
	 * 确定
	 */
	private void getSureBtnClick() {
		if(codeInput.getText().toString().equals("")){
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		}else{
			/*
			 * 校验验证码
			 */
			String checkVeriCodeUrl = "http://203.0.113.10:8089/JYWebService.asmx/CheckVericode?key=YOUR_API_KEY" + 
					"&telphone=" + Uri.encode(numInput.getText().toString()) + 
					"&code=" + Uri.encode(codeInput.getText().toString());
			
			// Phone and code pass through Uri.encode, so characters such as & or spaces cannot
			// split the query; the request runs off the UI thread.
			new CheckVeriCodeAsyncTask().execute(checkVeriCodeUrl);
		}
	}
	
	
	/*
	 * 校验验证码AsyncTask
	 */
	private class CheckVeriCodeAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "校验验证码请求");
			
			return HttpUtils.getByHttpClient(PhoneProveActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "校验验证码result = " + result);
			
			if(result == null){
				Toast.makeText(PhoneProveActivity.this, "校验获取验证码失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// Non-JSON text or a missing status or message key makes these calls throw
					// JSONException, caught below.
					JSONObject object = new JSONObject(result);
					// Status 1002 shows the server's message; 1001 continues the flow; any other
					// status does nothing visible.
					if(object.getString("status").equals("1002")){
						Toast.makeText(PhoneProveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}else if(object.getString("status").equals("1001")){
						// On 1001 the server message is shown, the intent's "name" extra is
						// committed under "name", and the flow then splits on Util.isLogin().
						Toast.makeText(PhoneProveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
						
						/*
						 * 保存联系人姓名
						 */
						editor.putString("name", getIntent().getStringExtra("name")).commit();
						
						/*
						 * 判断是否已登录
						 */
						if(Util.isLogin()){
							/*
							 * 已登录，直接弹出成功认证窗口
							 */
							PhoneSureSDialog dialog = new PhoneSureSDialog(PhoneProveActivity.this, R.style.MyDialog, PhoneProveActivity.this);
							// The dialog receives this activity both as its context and as its
							// third argument.
							dialog.show();
						}else{
							/*
							 * 未登录，直接登录
							 */
							String loginUrl = "http://203.0.113.10:8089/JYWebService.asmx/CodeLogin?key=YOUR_API_KEY" +
									"&telphone=" + Uri.encode(numInput.getText().toString()) +
									"&code=" + Uri.encode(codeInput.getText().toString()) + 
									"&clientid=" + AppApplication.clientid;
							
							// Login reuses the same phone and code plus AppApplication.clientid,
							// which is appended as is.
							new LoginAsyncTask().execute(loginUrl);
						}
					}
					
				} catch (JSONException e) {
					// Parse errors are only printed; the user sees no message.
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/*
	 * 获取验证码AsyncTask
	 */
	private class GetVeriCodeAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "获取验证码请求");
			
			return HttpUtils.getByHttpClient(PhoneProveActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "获取验证码result = " + result);
			
			// The countdown started before the request, so it keeps running even when this fails.
			if(result == null){
				Toast.makeText(PhoneProveActivity.this, "请重新获取验证码！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject object = new JSONObject(result);
					// 1002 shows the server's message; 1001 moves focus to the code field and
					// tells the user to expect an SMS; other statuses are ignored.
					if(object.getString("status").equals("1002")){
						Toast.makeText(PhoneProveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}else if(object.getString("status").equals("1001")){
						/*
						 * 焦点移到验证码输入框
						 */
						codeInput.requestFocus();
						
						Toast.makeText(PhoneProveActivity.this, object.getString("message") + "，请注意查收短信！", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	

	/**
	 * 获取验证码
	 */
	private void getCodeBtnClick() {
		if(numInput.getText().toString().equals("")){
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		}else{
			if (timer != null) {// 连点时先停掉上一个倒计时
				timer.cancel();
			}
			// A fresh Timer is needed each time because a cancelled java.util.Timer rejects new
			// schedules.
			timer = new Timer();
			/*
			 * 倒计时器，40秒，一秒计时一次
			 */
			TimerTask timerTask = new TimerTask() {				
				// Per-task counter; the post-decrement sends 40, 39, … 0, which is 41 messages.
				// Because the first runs immediately, the last arrives about 40 seconds after the
				// first.
				int i = 40;
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = i--;
					timeHandler.sendMessage(msg);
				}
			};
			// Delay 0 and period 1000 ms; run() executes on the Timer's own thread, hence the
			// handoff to timeHandler.
			timer.schedule(timerTask, 0, 1000);
			
			/*
			 * 获取验证码
			 */
			String getVeriCodeUrl = "http://203.0.113.10:8089/JYWebService.asmx/SendVericode?key=YOUR_API_KEY" + 
					"&telphone=" + Uri.encode(numInput.getText().toString());
			
			new GetVeriCodeAsyncTask().execute(getVeriCodeUrl);
		}
	}
	

	/**
	 * 删除
	 */
	private void deleteBtnClick() {
		numInput.setText("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	

	
	/**
	 * Started from the confirm flow when the user is not logged in; it uses the context and
	 * activity fields instead of the outer this.
	 */
	private class LoginAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "登录请求");
			
			return HttpUtils.getByHttpClient(context, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "登录 result = " + result);
			
			if(result == null){
				Toast.makeText(context, "登录失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject object = new JSONObject(result);
					// 1001 parses resultdata.user into a UserEntity; 1002 and 1003 show the
					// server's message; 1006 starts registration; other statuses are ignored.
					if(object.getString("status").equals("1001")){
						/*
						 * 登录成功
						 */
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
												
						/*
						 * 转换为User对象
						 */
						UserEntity user = ParseDataService.getInstance()
								.parseUserData(object.getJSONObject("resultdata").getJSONObject("user"));
						// Five user fields are staged and saved together by the single commit
						// below, which writes synchronously on the UI thread.
						editor.putString("phone", user.getMobilephone());
						editor.putString("id", user.getID());
						editor.putInt("rank", user.getRank());
						editor.putString("email", user.getEmail());
						editor.putString("usericonurl", user.getHeadpic());	
						editor.commit();
						
						/*
						 * 弹出成功认证窗口
						 */
						PhoneSureSDialog dialog = new PhoneSureSDialog(context, R.style.MyDialog, activity);
						dialog.show();
					}else if(object.getString("status").equals("1002")){
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();						
					}else if(object.getString("status").equals("1003")){
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();						
					}else if(object.getString("status").equals("1006")){
						/*
						 * 未注册，直接注册
						 */
						Toast.makeText(context, object.getString("message") + "，正在注册！", Toast.LENGTH_SHORT).show();
						// Registers with the phone typed here, fixed usertype, rank and integral
						// values, and AppApplication.clientid; only the phone is Uri.encoded.
						String registerUrl = "http://203.0.113.10:8089/JYWebService.asmx/AddUser?key=YOUR_API_KEY" + 
								"&mobilephone=" + Uri.encode(numInput.getText().toString()) +
								"&usertype=1" +
								"&usertypename=货主" +
								"&rank=0" +
								"&integral=20" +
								"&email=''" +
								"&password=''" + 
								"&clientid=" + AppApplication.clientid;
						
						new RegisterAsyncTask().execute(registerUrl);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Unlike login, the user object is read directly from resultdata, not from a nested user key;
	 * any status other than 1001 shows the server's message.
	 */
	private class RegisterAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "注册请求");
			
			return HttpUtils.getByHttpClient(context, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "注册  result = " + result);
			
			if(result == null){
				Toast.makeText(context, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject object = new JSONObject(result);
					if(object.getString("status").equals("1001")){
						/*
						 * 注册成功
						 */
						Toast.makeText(context, "注册成功并已登录！", Toast.LENGTH_SHORT).show();
						
						/*
						 * 转换为User对象
						 */
						UserEntity user = ParseDataService.getInstance()
								.parseUserData(object.getJSONObject("resultdata"));
						editor.putString("phone", user.getMobilephone());
						editor.putString("id", user.getID());
						editor.putInt("rank", user.getRank());
						editor.putString("email", user.getEmail());
						editor.putString("usericonurl", user.getHeadpic());	
						editor.commit();
						
						/*
						 * 弹出成功认证窗口
						 */
						PhoneSureSDialog dialog = new PhoneSureSDialog(context, R.style.MyDialog, activity);
						// Ends on the confirmation dialog rather than finishing the screen.
						dialog.show();
					}else{
						/*
						 * 注册失败
						 */
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();					
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
