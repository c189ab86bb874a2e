/*
 * Registration form. The register button checks phone, email and the agreement checkbox in that
 * order, stopping at the first failure with a toast, then sends an AddUser request through
 * RegisterAsyncTask. On status 1001 the task parses resultdata into a UserEntity, saves its fields
 * through the shared-preferences editor and finishes the screen. Any other status shows the
 * server's message, and null or unparseable replies show a generic failure toast.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.UserEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = RegisterActivity.class.getSimpleName();

	private Context context = null;
	/**
	 * context and activity both alias this for use inside the task.
	 */
	private Activity activity = null;
	
	private ImageView backBtn = null;
	private TextView title = null;
	private EditText phoneEt = null;
	private EditText emailEt = null;
	private CheckBox conditionCb = null;
	private Button registerBtn = null;
	
	private SharedPreferences.Editor editor =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 加入Activity管理器
		 */
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_register);
		
		context = this;
		activity = this;
		// The editor is created before initView and before any task can complete, since
		// onPostExecute writes through it.
		editor = AppApplication.spf.edit();
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_two_btn);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_two_tv);
		title.setText("注册");
		phoneEt = (EditText) findViewById(R.id.reg_phone_et);
		emailEt = (EditText) findViewById(R.id.reg_email_et);
		conditionCb = (CheckBox) findViewById(R.id.reg_cb);
		registerBtn = (Button) findViewById(R.id.reg_sure_btn);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 注册
		 */
		case R.id.reg_sure_btn:
			registerBtnClick();
			break;
		/*
		 * 返回
		 */
		case R.id.back_two_btn:
			// Routed through onBackPressed so the back icon and the system back key share the
			// slide animation.
			onBackPressed();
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
	 * 注册
	 */
	private void registerBtnClick() {
		// Fields are read raw; whitespace-only input passes the empty checks.
		String phone = phoneEt.getText().toString();
		if(phone.equals("")){
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else{
			String email = emailEt.getText().toString();
			if(email.equals("")){
				Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
			}else{
				// The agreement box is checked last, after both fields are non-empty.
				if(!conditionCb.isChecked()){
					Toast.makeText(context, "请同意相关协议", Toast.LENGTH_SHORT).show();
				}else{
					/*
					 * 注册
					 */
					String registerUrl = "http://203.0.113.10:8089/JYWebService.asmx/AddUser?key=YOUR_API_KEY" + 
							"&mobilephone=" + Uri.encode(phone) + 
							"&email=" + Uri.encode(email) + 
							"&password=" +
							"&usertype=1" +
							"&usertypename=货主" +
							"&rank=0" +
							"&integral=20" + 
							"&clientid=" + AppApplication.clientid;
					
					// Phone and email are Uri.encoded; the password parameter is sent empty, and
					// the type, rank and integral values are fixed.
					new RegisterAsyncTask().execute(registerUrl);
				}
			}
		}
	}
	
	
	/*
	 * AsyncTask<Params, Progress, Result>
	 * 
	 * Params: 启动任务执行的输入参数，比如HTTP请求的URL,也就是第一个方法的参数
	 * Progress: 后台任务执行的百分比,也就是第二个方法的参数
	 * Result: 后台执行任务最终返回的结果，比如String,也就是第三个方法的参数
	 * 
	 * 不需要传递参数的class 类型可以使用java.util.Void. 返回值的类型可以是Void,如果不需要返回结果
	 */
	private class RegisterAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "注册请求");
			
			// Runs on a worker thread; a null return is treated below as a failed request.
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
					// Only 1001 counts as success here; every other status shows the server's
					// message.
					if(object.getString("status").equals("1001")){
						/*
						 * 注册成功
						 */
						Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
						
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
						// One commit saves all five fields synchronously before the screen closes.
						editor.commit();
						
						activity.finish();
						// Invoked on the outer activity right after finish so the close uses the
						// slide animations.
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else{
						/*
						 * 注册失败
						 */
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();					
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the phone-verification tasks, a parse failure here also tells the
					// user.
					Toast.makeText(context, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
