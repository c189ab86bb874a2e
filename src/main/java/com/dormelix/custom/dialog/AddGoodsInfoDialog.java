/*
 * Shows a confirmation dialog for a new shipment. When the user is logged in it fills in the name
 * and phone, and it always shows the entity's minimum price. On confirm it either sends the user
 * to phone verification or submits the shipment to a web service. setAddGoodsInfoEntity must be
 * called before the dialog first shows, because view setup reads the entity. The submission runs
 * in an AsyncTask. A 1001 status copies the returned order fields into static fields of
 * AppApplication, then opens an upload tip dialog or the verification screen.
 */
package com.dormelix.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.activity.PhoneProveActivity;
import com.dormelix.custom.bean.AddGoodsInfoEntity;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.PreferencesUtil;
import com.dormelix.custom.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsInfoDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = AddGoodsInfoDialog.class.getSimpleName();
	private ImageView commitBtn = null;
	private ImageView cancelBtn = null;
	private EditText nameEt = null;
	private EditText phoneEt = null;
	private TextView priceTxt = null;
	/**
	 * The activity is used for toasts, preferences and starting screens. The context is used to
	 * build the follow-up dialog.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Gives the price shown and most of the submitted query values, so it must be set before
	 * onCreate runs.
	 */
	private AddGoodsInfoEntity addGoodsInfoEntity;
	
	private PreferencesUtil preferencesUtil;
	private String uidString;
	/**
	 * Rebuilt on each confirmed submit and then handed straight to the task.
	 */
	private String url;

	public AddGoodsInfoDialog(Context context, int theme, Activity activity) {
		super(context, theme);
		this.activity = activity;
		this.context = context;
	}
	public AddGoodsInfoDialog(Context context, Activity activity) {
		super(context);
		this.activity = activity;
		this.context = context;
	}
	
	public void setAddGoodsInfoEntity(AddGoodsInfoEntity addGoodsInfoEntity) {
		this.addGoodsInfoEntity = addGoodsInfoEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure_pone);
		// Touching outside the dialog does not close it. The cancel button and the back key still
		// can.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		commitBtn = (ImageView) findViewById(R.id.sure_commit_btn);
		commitBtn.setOnClickListener(this);
		cancelBtn = (ImageView) findViewById(R.id.sure_cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		//用SharedPreferences存储姓名
		preferencesUtil = new PreferencesUtil(activity);
		
		nameEt = (EditText) findViewById(R.id.sure_name_edt);
		// Name and phone are prefilled only for a logged-in user. Otherwise both fields start
		// empty.
		if (Util.isLogin()) {
			nameEt.setText(preferencesUtil.getNames());
		}
		phoneEt = (EditText) findViewById(R.id.sure_phone_edt);
		if (Util.isLogin()) {
			phoneEt.setText(Util.getUserPhone());
		}
		priceTxt = (TextView) findViewById(R.id.sure_price_txt);
		// Shows the minimum price with a yuan sign, while the submitted price is the midpoint of
		// the minimum and maximum.
		priceTxt.setText("¥" + addGoodsInfoEntity.getMinprice());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_commit_btn:
			// Only fully empty text is rejected, so a name or phone made only of spaces passes.
			// The name is checked before the phone.
			if (!nameEt.getText().toString().equals("")) {
				if(!phoneEt.getText().toString().equals("")){
					// The name is saved before any network call, so it persists even if the
					// submission later fails.
					preferencesUtil.saveNames(nameEt.getText().toString());
					String packtypename = "";
					int packtypeid = 0;
					// Packing types 1 to 3 map to an id and a label. Any other value leaves id 0
					// and an empty label, and those are still sent.
					if (addGoodsInfoEntity.getPackingtype() == 1) {
						packtypeid = 1;
						packtypename = "纸箱";
					} else if (addGoodsInfoEntity.getPackingtype() == 2){
						packtypeid = 2;
						packtypename = "木箱";
					} else if (addGoodsInfoEntity.getPackingtype() == 3){
						packtypeid = 3;
						packtypename = "裸包装";
					}
					// An empty user id skips the submission and passes the typed phone and name to
					// the verification screen.
					if (Util.getUserId().equals("")) {
						//注册
						Intent intent = new Intent(activity,
								PhoneProveActivity.class);
						intent.putExtra("phone", phoneEt.getText().toString());
						intent.putExtra("name", nameEt.getText().toString());
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						//提交
						url = "http://203.0.113.10:8089/JYWebService.asmx/AddGoodsInfo?" +
								"key="+"YOUR_API_KEY"+
								"&userid="+Util.getUserId()+
								"&packtypeid="+packtypeid+
								"&packtypename="+packtypename+
								"&startaddress="+Uri.encode(addGoodsInfoEntity.getStartaddress())+
								"&endaddress="+Uri.encode(addGoodsInfoEntity.getEndaddress())+
								"&kg="+addGoodsInfoEntity.getKg()+
								"&square="+addGoodsInfoEntity.getSquare()+
								"&username="+Uri.encode(nameEt.getText().toString())+
								"&mobilephone="+Uri.encode(phoneEt.getText().toString())+
								
								"&containsinsurance="+0+
								"&containsinvoice="+0+
								
								"&miles="+addGoodsInfoEntity.getMiles()+
								"&statute="+addGoodsInfoEntity.getStatute()+
								"&maxprice="+addGoodsInfoEntity.getMaxprice()+
								"&minprice="+addGoodsInfoEntity.getMinprice()+
								"&price="+(addGoodsInfoEntity.getMinprice()+addGoodsInfoEntity.getMaxprice())/2.0+
								"&stateid="+1+
								"&statename="+"未提交"+
								"&latitude="+addGoodsInfoEntity.getLatitude()+
								"&longitude="+addGoodsInfoEntity.getLongitude();
						
						// The query carries the shipment fields, with addresses, name and phone
						// passed through Uri.encode. The insurance and invoice flags are fixed at
						// 0 and the state id at 1. Price is the average of min and max, so 100 and
						// 140 give 120.0.
						new AddGoodsInfoAsyncTask().execute(url);
					}
				}else {
					Toast.makeText(activity, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(activity, "请输入姓名！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sure_cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * An inner class, so it can read the dialog's fields and dismiss it. doInBackground runs off
	 * the main thread, and onPostExecute runs back on it.
	 */
	private class AddGoodsInfoAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "param =" + params[0]);
			// Whatever string comes back goes to onPostExecute, where null is treated as a failed
			// submission.
			return HttpUtils.getByHttpClient(activity, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "result = " + result);
			if (result == null) {
				Toast.makeText(activity, "提交失败，请重新提交！", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(result);
					// Only the status string "1001" takes the success path. Any other status shows
					// the server's message field.
					if (resultJson.getString("status").equals("1001")) {
						Toast.makeText(activity, "提交成功！",
								Toast.LENGTH_SHORT).show();
						
						// Each line reads resultdata again. A missing key throws partway through,
						// leaving the earlier static fields already overwritten and showing the
						// failure toast.
						AppApplication.packtypeid = resultJson.getJSONObject("resultdata").getInt("packtypeid");
						AppApplication.mobilephone = resultJson.getJSONObject("resultdata").getString("mobilephone");
						AppApplication.addtime = resultJson.getJSONObject("resultdata").getString("addtime");
						AppApplication.username =  resultJson.getJSONObject("resultdata").getString("username");
						AppApplication.kg =  resultJson.getJSONObject("resultdata").getInt("kg");
						AppApplication.longitude = resultJson.getJSONObject("resultdata").getString("longitude");
						AppApplication.fromuserid = resultJson.getJSONObject("resultdata").getString("fromuserid");
						AppApplication.stateid = resultJson.getJSONObject("resultdata").getInt("stateid");
						AppApplication.statute = resultJson.getJSONObject("resultdata").getInt("statute");
						AppApplication.containsinvoice = resultJson.getJSONObject("resultdata").getInt("containsinvoice");
						AppApplication.touserid = resultJson.getJSONObject("resultdata").getString("touserid");
						AppApplication.number = resultJson.getJSONObject("resultdata").getString("number");
						AppApplication.miles = resultJson.getJSONObject("resultdata").getString("miles");
						AppApplication.maxprice = resultJson.getJSONObject("resultdata").getString("maxprice");
						AppApplication.containsinsurance = resultJson.getJSONObject("resultdata").getInt("containsinsurance");
						AppApplication.setuptime = resultJson.getJSONObject("resultdata").getString("setuptime");
						AppApplication.setuptypename = resultJson.getJSONObject("resultdata").getString("setuptypename");
						AppApplication.price = resultJson.getJSONObject("resultdata").getDouble("price");
						AppApplication.statename = resultJson.getJSONObject("resultdata").getString("statename");
						AppApplication.minprice = resultJson.getJSONObject("resultdata").getDouble("minprice");
						AppApplication.setuptypeid = resultJson.getJSONObject("resultdata").getString("setuptypeid");
						AppApplication.tousername = resultJson.getJSONObject("resultdata").getString("tousername");
						AppApplication.startaddress = resultJson.getJSONObject("resultdata").getString("startaddress");
						AppApplication.latitude = resultJson.getJSONObject("resultdata").getString("latitude");
						AppApplication.square = resultJson.getJSONObject("resultdata").getDouble("square");
						AppApplication.endaddress = resultJson.getJSONObject("resultdata").getString("endaddress");
						// The new order's id comes from the ID key, which is upper-case like in
						// the order parser.
						AppApplication.orderid = resultJson.getJSONObject("resultdata").getString("ID");
						
						// A logged-in user gets the upload tip dialog, and this dialog is
						// dismissed first. Otherwise the typed name and phone go to the
						// verification screen.
						if (Util.isLogin()) {
							UploadTipDialog uploadTipDialog = new UploadTipDialog(context, R.style.MyDialog, activity);
							AddGoodsInfoDialog.this.dismiss();
							uploadTipDialog.show();
						}else {
							Intent intent = new Intent(activity,
									PhoneProveActivity.class);
							intent.putExtra("phone", phoneEt.getText().toString());
							intent.putExtra("name", nameEt.getText().toString());
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
							AddGoodsInfoDialog.this.dismiss();
						}
					} else {
						Toast.makeText(activity,
								resultJson.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// JSON errors are caught and shown with the same toast as a null response.
					e.printStackTrace();
					Toast.makeText(activity, "提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
}
