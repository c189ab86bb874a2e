/*
 * Logs a user in with a phone number and an SMS verification code. Requesting a code checks the
 * number, starts a one-second countdown on a Timer whose ticks reach the main thread through
 * timeHandler, and sends the code request in GetVeriCodeAsyncTask. Confirming sends the number,
 * the code and AppApplication.clientid through LoginAsyncTask. Status "1001" stores the user in
 * AppApplication.spf and the company in comSpf, then opens MyAccountActivity. Status "1006" chains
 * into RegisterAsyncTask, which creates an account for the number and, on its own "1001", saves
 * the user and opens the same screen.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.PreferencesUtil;
import com.dormelix.custom.util.StringUtil;
import com.dormelix.custom.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能简述：登陆界面,登陆后直接进入我的中心
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	private final static String TAG=LoginActivity.class.getSimpleName();
	private Context context=null;
	private Activity activity=null;
	
	//标题
	private ImageView backBtn=null;
	private TextView title=null;
	private Button registerBtn=null;
	
	//获取验证码按钮
	private TextView codeBtn=null;
	//手机号码输入框
	private EditText numInput=null;
	//验证码输入框
	private EditText codeInput=null;
	//删除按钮
	private ImageView deleteBtn=null;
	//确定按钮
	private Button sureBtn=null;
	
	private SharedPreferences.Editor editor=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getMyApplication(this).addActivity(this);
        setContentView(R.layout.activity_login);
        context=this;
        activity=this;
        
        // The editor is created once here and shared by LoginAsyncTask and RegisterAsyncTask for
        // writing user data.
        editor=AppApplication.spf.edit();
        
        initView();
    }
    
    @Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen, for example from registration, the number input is refilled
		// from Util.getUserPhone(); an empty string is taken to mean no stored phone.
		if(!Util.getUserPhone().equals(""))//表示已经登陆过，可以在这里刷新界面
		   this.numInput.setText(Util.getUserPhone());
	}

    private void initView(){
    	
    	backBtn=(ImageView)findViewById(R.id.back_two_btn);
    	backBtn.setOnClickListener(this);
    	
    	title=(TextView)findViewById(R.id.title_two_tv);
    	title.setText("登录");
    	
    	registerBtn=(Button)findViewById(R.id.title_right_btn);
    	registerBtn.setText("注册");
    	registerBtn.setOnClickListener(this);
    	
    	codeBtn=(TextView)findViewById(R.id.phone_get_code_btn);
    	codeBtn.setOnClickListener(this);
    	codeInput=(EditText)findViewById(R.id.phone_code_input);
    	sureBtn=(Button)findViewById(R.id.phone_sure_btn);
    	
    	deleteBtn=(ImageView)findViewById(R.id.phone_delete_btn);
    	deleteBtn.setOnClickListener(this);
    	numInput=(EditText)findViewById(R.id.phone_num_input);
    	
    	// The confirm button stays without a listener until the code input first gets text. After
    	// that the listener stays attached and clearing the input only changes the background, so
    	// getSureBtnClick also checks for an empty code.
    	codeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(codeInput.getText().length()>0){
					sureBtn.setBackground(getResources().getDrawable(R.drawable.phone_yes_bg));
					sureBtn.setOnClickListener(LoginActivity.this);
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
		case R.id.back_two_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.title_right_btn:
			toRegisterActivity(RegisterActivity.class);
			break;
		case R.id.phone_get_code_btn:
			getCodeBtnClick();
			break;
		case R.id.phone_delete_btn:
			deleteBtnClick();
			break;
		case R.id.phone_sure_btn:
			getSureBtnClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 功能简述:获取验证码
	 */
    private void getCodeBtnClick(){
    	// An empty number is rejected first, then the format is checked with
    	// StringUtil.checkMobilePhone.
    	if(numInput.getText().toString().equals("") || !StringUtil.checkMobilePhone(numInput.getText().toString())){
    		Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
    	}else{
    		// The timer is kept in a field so that timeHandler can cancel it when the countdown
    		// reaches zero.
    		timer=new Timer();
    		TimerTask task=new TimerTask() {
				// The counter lives in the task, so each new code request starts again from 40.
				int i=40;
				@Override
				public void run() {
					Message msg=new Message();
					// With post-decrement, the first tick carries 40, the next 39, and so on. The
					// 41st tick, about 40 seconds in, carries 0, which makes the handler stop the
					// timer.
					msg.what=i--;
					timeHandler.sendMessage(msg);
				}
			};
			// A delay of 0 and a period of 1000 ms make the first tick fire at once, so the button
			// is disabled immediately.
			timer.schedule(task, 0, 1000);
			// By this point the number has passed checkMobilePhone, and it is appended directly to
			// the query string.
			String getVeriCodeUrl="http://203.0.113.10:8089/JYWebService.asmx/SendVericode?key=YOUR_API_KEY&telphone="+numInput.getText().toString();
			new GetVeriCodeAsyncTask().execute(getVeriCodeUrl);
    	}
    }
    /**
	 * 功能简述:登录
	 */
    private void getSureBtnClick(){
        if(codeInput.getText().toString().equals("")){
        	Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
        }else{
        	// The login query is built from the inputs as they are at the moment of the click,
        	// plus the client id held in AppApplication.
        	String loginUrl="http://203.0.113.10:8089/JYWebService.asmx/CodeLogin?key=YOUR_API_KEY&telphone="+numInput.getText().toString()+"&code="+codeInput.getText().toString()+"&clientid="+AppApplication.clientid;
			new LoginAsyncTask().execute(loginUrl);	        	
        }
    	
    }
    private void deleteBtnClick(){
    	// Only the number is cleared; the code input and any running countdown are left alone.
    	numInput.setText("");
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
    private void toRegisterActivity(Class<?> clazz){
		Intent intent=new Intent(context,clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
    
    private Timer timer;
    /**
     * The Handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there and can update codeBtn. The TimerTask runs on the Timer's own thread and must not
     * touch views directly.
     */
    private Handler timeHandler=new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what>0){
    			codeBtn.setClickable(false);
    			codeBtn.setText(msg.what+"秒后重发");
    		}else{
    			// Cancelling stops further ticks, and making the button clickable again lets a new
    			// request create a new Timer.
    			timer.cancel();
    			codeBtn.setText("获取验证码");
    			codeBtn.setClickable(true);
    		}
    	}
    };
	
	/**
	 * 功能简述:发短信
	 */
    private class GetVeriCodeAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
        	Log.i(TAG, "获取验证码param = "+params[0]);
        	// The response string is passed through unchanged; onPostExecute treats null as a
        	// failed request.
        	return HttpUtils.getByHttpClient(context, params[0]);
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	Log.i(TAG, "获取验证码result = "+result);
        	if(result==null){
        		Toast.makeText(context, "请重新获取验证码！", Toast.LENGTH_SHORT).show();
        	}else{
        		try {
    				JSONObject object=new JSONObject(result);
    				// Only statuses "1002" and "1001" produce a toast; any other status is ignored
    				// without feedback.
    				if(object.getString("status").equals("1002")){
    					Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
    				}else if(object.getString("status").equals("1001")){//发短信成功
    					Toast.makeText(context, object.getString("message")+"，请注意查收短信！", Toast.LENGTH_SHORT).show();
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	}
        }
	}
    
    /**
	 * 功能简述:登录
	 */
    private class LoginAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
        	Log.i(TAG, "登录");
        	return HttpUtils.getByHttpClient(context, params[0]);
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	Log.i(TAG, "登录 result = "+result);
        	if(result==null){
        		Toast.makeText(context, "登录失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        	}else{
        		try {
    				JSONObject object=new JSONObject(result);
    				if(object.getString("status").equals("1001")){
    					Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
    					// In the login response, the user object sits under resultdata.user and
    					// the company under resultdata.company.
    					UserEntity entity=ParseDataService.getInstance().parseUserData(object.getJSONObject("resultdata").getJSONObject("user"));
    					editor.putString("phone", entity.getMobilephone());
    					editor.putString("id", entity.getID());
    					editor.putInt("rank", entity.getRank());
    					editor.putString("usericonurl", entity.getHeadpic());
    					editor.putString("email", entity.getEmail());
    					editor.putString("userdisplayname", entity.getUserdisplayname());
    					// The user data is committed before the company object is read. If
    					// "company" is absent, the JSONException skips the company save and the
    					// navigation, but the user data is already stored.
    					editor.commit();
    				  //公司信息
    				    JSONObject jsonObject=object.getJSONObject("resultdata").getJSONObject("company");
    				    SharedPreferences.Editor comEditor=AppApplication.comSpf.edit();
    					comEditor.putString("com_id", jsonObject.getString("ID"));
    					comEditor.putString("com_name", jsonObject.getString("name"));
    					comEditor.putString("com_address", jsonObject.getString("address"));
    					comEditor.putString("com_tell", jsonObject.getString("telphone"));
    					comEditor.commit();
    					
    					// Starting MyAccountActivity and then finishing this activity keeps the
    					// login screen off the back stack.
    					activity.startActivity(new Intent(context, MyAccountActivity.class));
                    	activity.finish();
    					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    				}else if(object.getString("status").equals("1002")){
    					Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
    				}else if(object.getString("status").equals("1003")){
    					Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
    				}else if(object.getString("status").equals("1006")){//自动注册
    					Toast.makeText(context, object.getString("message")+"，正在注册！", Toast.LENGTH_SHORT).show();
    					// The number is read from the input when the response arrives. The
    					// remaining parameters are fixed values sent with every automatic
    					// registration.
    					String registerUrl="http://203.0.113.10:8089/JYWebService.asmx/AddUser?key=YOUR_API_KEY&mobilephone="+numInput.getText().toString()+"&usertype=1&usertypename=货主&rank=0&integral=20&email=''&password=''&clientid="+AppApplication.clientid;
    					new RegisterAsyncTask().execute(registerUrl);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	}
        }
	}
    
    /**
	 * 功能简述:注册,注册成功显示用户信息
	 */
    private class RegisterAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
        	Log.i(TAG, "注册  param = "+params[0]);
        	return HttpUtils.getByHttpClient(context, params[0]);
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	Log.i(TAG, "注册  result = "+result);
        	if(result==null){
        		Toast.makeText(context, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        	}else{
        	    try {
					JSONObject object=new JSONObject(result);
					if(object.getString("status").equals("1001")){
						Toast.makeText(context, "注册成功并已登录！", Toast.LENGTH_SHORT).show();
						// In the registration response, the user object sits directly under
						// resultdata rather than under resultdata.user as in login. The user is
						// saved both through PreferencesUtil and through the shared editor; no
						// icon URL or company data is written here.
						UserEntity entity=ParseDataService.getInstance().parseUserData(object.getJSONObject("resultdata"));
						PreferencesUtil preferencesUtil=new PreferencesUtil(activity);
						preferencesUtil.saveUserID(entity.getID());
						preferencesUtil.savePhone(entity.getMobilephone());
						preferencesUtil.saveNames(entity.getUserdisplayname());
						editor.putString("phone", entity.getMobilephone());
						editor.putString("id", entity.getID());
						editor.putInt("rank", entity.getRank());
						editor.putString("email", entity.getEmail());
						editor.putString("userdisplayname", entity.getUserdisplayname());
						editor.commit();
						
					    activity.startActivity(new Intent(context, MyAccountActivity.class));
                        activity.finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else{//注册失败
						Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        }
	}
    
}
