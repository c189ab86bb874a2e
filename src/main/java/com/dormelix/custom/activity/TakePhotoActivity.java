/*
 * Lets the user attach a photo of the goods to the current order and then submit the order. The
 * picture button opens a two-item dialog that starts either the gallery picker (request 1002) or
 * the camera (request 1001). onActivityResult shows the returned bitmap, Base64-encodes it with
 * bitmapToBase64 and posts it through query, judging the reply by its status field. The confirm
 * button sends an order-state update through UpdateOrderAsyncTask, which on success opens
 * AppointmentActivity and closes this screen. Both requests take the order id from
 * AppApplication.orderid.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alidao.android.common.utils.ToastUtils;
import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.util.HttpUtil;
import com.dormelix.custom.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoActivity extends Activity implements View.OnClickListener {
	private ImageView backBtn = null;
	private TextView title = null;
	private Button sureBtn = null;
	private ImageView takeBtn = null;
	private ImageView picture = null;
	/**
	 * Holds this activity so the inner UpdateOrderAsyncTask can use it as the Context for toasts.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_take_photo);
		activity = this;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_two_btn);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_two_tv);
		title.setText("货物拍照");
		sureBtn = (Button) findViewById(R.id.title_right_btn);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(this);
		// The shared title bar's right button is made visible here and serves as the confirm
		// action.
		sureBtn.setVisibility(View.VISIBLE);
		takeBtn = (ImageView) findViewById(R.id.take_phtot_btn);
		takeBtn.setOnClickListener(this);
		picture = (ImageView) findViewById(R.id.take_photo_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_two_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.take_phtot_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			String[] items = {"从本地选取照片", "使用相机拍取"};
			// which is the index into items: 0 starts the gallery picker, 1 starts the camera.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						pickAlbum();
						break;
					case 1:
						takePhoto();
						break;
					}
				}
			});
			// A null listener means Cancel only dismisses the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		case R.id.title_right_btn:
			String getMyOrderUrl = "http://203.0.113.1:8089/JYWebService.asmx/SetOrderState?key=YOUR_API_KEY&orderid="
					+ AppApplication.orderid+
					"&stateid=2"+
					"&statename=已提交未付款";
			// The network call runs in the AsyncTask's background step; the URL is its single
			// parameter, read there as url[0].
			new UpdateOrderAsyncTask().execute(getMyOrderUrl);
			break;
		default:
			break;
		}
	}
	/**
	 * 调用相机拍照
	 */
	private void takePhoto() {
		Intent i = new Intent();
		i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1001 is matched in onActivityResult; since no output URI is given, the
		// camera app returns a small bitmap in the "data" extra.
		startActivityForResult(i, 1001);
	}
	/**
	 * 调用相册获取照片
	 */
	private void pickAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 1002 is matched in onActivityResult; CATEGORY_OPENABLE asks for content
		// that can be opened as a stream, which openInputStream relies on.
		startActivityForResult(intent,1002);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==1001&&resultCode==RESULT_OK){
			//调用相机回调函数
			takeBtn.setVisibility(View.GONE);
			// This is the camera's in-memory thumbnail, which is what gets displayed and uploaded.
			Bitmap bitmap = intent.getParcelableExtra("data");
			picture.setImageBitmap(bitmap);
			String image = bitmapToBase64(bitmap);
			try {
				// The reply is parsed as JSON; any exception here, such as a parse failure or a
				// missing status field, is only printed and no toast appears.
				String msg = query(image, "1234");
				System.out.println("上传图片得到的返回值是："+msg);
				JSONObject obj = new JSONObject(msg);
				String status = obj.getString("status");
				// Status "1001" is the only value treated as success; any other value shows the
				// failure toast.
				if(status.equals("1001")){
					Toast.makeText(this, "图片上传成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode==1002&&resultCode==RESULT_OK&&intent!=null){
			//调用相册回调函数
			ContentResolver cr = this.getContentResolver();  
			try {
				// decodeStream reads the full-size image from the returned content URI; a URI that
				// cannot be opened lands in the FileNotFoundException branch, which shows the
				// failure toast.
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(intent.getData()));
				picture.setImageBitmap(bitmap);
				String image = bitmapToBase64(bitmap);
				try {
					String msg = query(image, "1234");
					System.out.println("上传图片得到的返回值是："+msg);
					JSONObject obj = new JSONObject(msg);
					String status = obj.getString("status");
					if(status.equals("1001")){
						Toast.makeText(this, "图片上传成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}  
		}
	}
	
	/**
	 * 把bitmap转换成String字符串
	 */
	public static String bitmapToBase64(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        String photo=Base64.encodeToString(result,0,result.length, Base64.DEFAULT);  
        try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return photo;
    }
	
	/**
	 * @param IMGBase64string
	 *            字符串形式的图片
	 * @param fileExt
	 *            文件扩展名
	 */
	@SuppressWarnings("resource")
	private String query(String IMGBase64string, String fileExt)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("IMGBase64string", IMGBase64string);
		map.put("fileExt", ".png");// 文件类型
		map.put("baseid", AppApplication.orderid);// “订单id”大型设备id，或者是货物发送图片的对应业务的id
		map.put("basetype", "fxhq");
		map.put("displayname", "123");
		map.put("remark", "123456");

		String url = "http://203.0.113.1:8089/JYWebService.asmx/UploadFile?";
		return HttpUtil.postRequest(url, map);
	}
	
	/**
	 * Performs the order-state GET in doInBackground on a worker thread, then handles the reply in
	 * onPostExecute on the UI thread, where toasts and starting activities are allowed.
	 */
	class UpdateOrderAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			return HttpUtils.getByHttpClient(activity, url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result from getByHttpClient means the request produced no body, and it is
			// reported as a load failure.
			if (result == null) {
				Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if(status.equals("1001")){
			    		ToastUtils.showMessage(activity, "订单提交成功！");
			    		// On success it opens AppointmentActivity and calls finish, so the back
			    		// key does not return to this screen.
			    		Intent i = new Intent(TakePhotoActivity.this,AppointmentActivity.class);
			    		startActivity(i);
			            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			    		finish();
			    	}else{
			    		// Any other status shows the server's message field; if that field is
			    		// missing, getString throws the JSONException handled below.
			    		Toast.makeText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
			    	}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
