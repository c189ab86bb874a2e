/*
 * Shows a form for a company's name, address and phone, prefilled when Util.hasCompany() reports a
 * stored company, and submits it to a web service for certification or for an update. A tap on the
 * confirm button gathers the three fields, the user id and the user name into a parameter map and
 * hands it to CertCompanyAsyncTask, which posts it off the main thread. When the response status
 * is "1001", the entered values are written into AppApplication.comSpf through the editor created
 * in initView and the screen closes; any other reply only shows its message in a toast.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alidao.android.common.utils.StringUtils;
import com.alidao.android.common.utils.ToastUtils;
import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.util.HttpUtil;
import com.dormelix.custom.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertCompanyActivity extends Activity implements View.OnClickListener{
	
	private final static String TAG=CertCompanyActivity.class.getSimpleName();
	private Context context=null;
	private Activity activity=null;
	
	//标题
	private TextView title=null;
	private ImageView backBtn=null;
	
	private EditText comName=null;
	private EditText comAddress=null;
	private EditText comTell=null;
	
	private Button sureBtn=null;
	
	private SharedPreferences.Editor editor=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//去除标题
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        super.onCreate(savedInstanceState);
        AppApplication.getMyApplication(this).addActivity(this);
        setContentView(R.layout.activity_cert_company);
        context=this;
        activity=this;
        initView();
    }

    private void initView(){
    	
    	// The editor is kept for the whole activity because onPostExecute writes through it later,
    	// so initView must run before any submit can finish.
    	editor=AppApplication.comSpf.edit();
    	
    	title=(TextView)findViewById(R.id.title_two_tv);
    	title.setText("公司认证");
    	backBtn=(ImageView)findViewById(R.id.back_two_btn);
    	backBtn.setOnClickListener(this);
    	
    	comName=(EditText)findViewById(R.id.cert_com_name);
    	comAddress=(EditText)findViewById(R.id.cert_com_address);
    	comTell=(EditText)findViewById(R.id.cert_com_tell);
    	
    	sureBtn=(Button)findViewById(R.id.cert_sure_btn);
    	sureBtn.setOnClickListener(this);
    	
    	// Fields are prefilled only when a company is stored, so a first certification starts with
    	// empty inputs.
    	if(Util.hasCompany()){
    		sureBtn.setText("修改");
        	comName.setText(Util.getCompanyName());
        	comAddress.setText(Util.getCompanyAddress());
        	comTell.setText(Util.getCompanyTell());
    	}else{
    		sureBtn.setText("认证");
    	}
    	
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_two_btn:
			finish();
			// Calling overridePendingTransition right after finish plays the same slide-out
			// animation that onBackPressed uses.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.cert_sure_btn:
			// 认证与修改都提交公司信息
			Map<String, String> params=new HashMap<String, String>();
			params.put("key", "YOUR_API_KEY");
			params.put("companyname", comName.getText().toString());
			params.put("address", comAddress.getText().toString());
			params.put("telphone", comTell.getText().toString());
			params.put("userid", Util.getUserId());
			params.put("username", Util.getUserName());
			// Each click builds a fresh task, because one AsyncTask instance can be executed only
			// once.
			new CertCompanyAsyncTask().execute(params);
			break;
		default:
			break;
		}
	}

	private class CertCompanyAsyncTask extends AsyncTask<Map<String, String>, Void, String>{
        @Override
        protected String doInBackground(Map<String, String>... params) {
        	String url="http://203.0.113.10:8089/JYWebService.asmx/AddCompany";
        	Log.i(TAG, "认证公司 url = "+url);
        	Log.i(TAG, "认证公司 params = "+params[0].toString());
        	String result=null;
			try {
				// Any exception from the post is caught here, which leaves result null, and
				// onPostExecute then reports that as a failed certification.
				result = HttpUtil.postRequest(url, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	Log.i(TAG, "认证公司 result = "+result);
        	if(StringUtils.isEmpty(result)){
				ToastUtils.showMessage(activity, "认证失败");
			}else{
        	    try {
					JSONObject jsonObject=new JSONObject(result);
					// getString throws JSONException when "message" or "status" is missing; the
					// catch below only prints it, so no toast appears in that case.
					String message=jsonObject.getString("message");
					if(jsonObject.getString("status").equals("1001")){
						ToastUtils.showMessage(activity, message);
						// The values saved are read back from the inputs when the response
						// arrives, not taken from the map that was sent.
						editor.putString("com_name", comName.getText().toString());
						editor.putString("com_address", comAddress.getText().toString());
						editor.putString("com_tell", comTell.getText().toString());
						editor.commit();
						finish();
					}else{
						ToastUtils.showMessage(activity, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }
	}
	
}
