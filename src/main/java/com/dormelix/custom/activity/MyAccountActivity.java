/*
 * Shows the signed-in user's profile and company details as read through Util, and lets the user
 * edit and submit them or upload an avatar or business-licence picture. For pictures, onClick sets
 * flag and opens CameraPopupWindow, whose listener starts the camera or the gallery.
 * onActivityResult passes each result to doPhoto, which sends the image to the system crop
 * activity; the cropped bitmap then reaches saveImage, which compresses it, Base64-encodes it and
 * posts it to the endpoint that flag selects. Profile and company edits go out through two
 * AsyncTasks whose onPostExecute writes the returned values into the shared preference stores.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.UserEntity;
import com.dormelix.custom.buss.ParseDataService;
import com.dormelix.custom.util.Base64Coder;
import com.dormelix.custom.util.CameraPopupWindow;
import com.dormelix.custom.util.HttpUtil;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends Activity implements View.OnClickListener {
	private Context context = null;
	private ImageView backBtn = null;// 返回按钮
	private ImageView user_icon = null;
	// 读取网络图片的类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The three request codes are what doPhoto switches on to tell the camera, gallery and crop
	 * results apart, so they must stay distinct.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	private static final int SCALE_PIC_RESULT = 300;
	// 相机照片存储全路径
	private String picFileFullName;
	// 拍照与图库弹出菜单
	private CameraPopupWindow mCameraPopupWindow;
	/**
	 * Holds the avatar URL from the upload response's resultdata, which is then shown in
	 * user_icon. The query methods declare a local of the same name that hides this field.
	 */
	private String urlstr = null;
	private TextView title = null;// 标题
	private TextView business_license_icon = null;
	private TextView change_btn, ok_change_btn;
	private EditText user_phone_editText, user_email_editText,
			com_name_editText, com_address_editText, com_tell_editText,
			mUsername;
	private LinearLayout addBookBtn = null;
	private LinearLayout footPrintBtn = null;

	private TextView nameTxt = null;
	private TextView rankTxt = null;
	private TextView phoneTxt = null;
	private TextView emailTxt = null;
	private TextView certComBtn = null;
	private TextView comNameTxt = null;
	private TextView comAddressTxt = null;
	private TextView comTellTxt = null;
	private Button logoutBtn = null;
	/**
	 * Editor over AppApplication.spf, created in onCreate. It is cleared on logout and is written
	 * with the avatar URL, email and display name after successful server calls.
	 */
	private SharedPreferences.Editor editor = null;
	private UserEntity entity;
	private boolean flag;// 用于区分是哪个照片的上传
	/**
	 * Base64 text of the cropped JPEG, built in saveImage just before it is posted.
	 */
	private String txBastring;
	private String email;
	private String displayname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(MyAccountActivity.this).addActivity(
				MyAccountActivity.this);
		setContentView(R.layout.activity_my_account);
		this.context = this;
		entity = new UserEntity();
		if (savedInstanceState != null) {// 拍照期间界面重建时恢复照片路径
			picFileFullName = savedInstanceState.getString("picFileFullName");
		}
		initView();
		editor = AppApplication.spf.edit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads. Otherwise the camera file path is lost when
		// the activity is recreated while the camera app is in front.
		outState.putString("picFileFullName", picFileFullName);
	}

	/**
	 * Refreshes the company labels each time the activity comes back from being stopped, for
	 * example after returning from CertCompanyActivity, which cert_com_btn opens.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (Util.hasCompany()) {

			certComBtn.setText("已认证");
			comNameTxt.setText(Util.getCompanyName());
			comAddressTxt.setText(Util.getCompanyAddress());
			comTellTxt.setText(Util.getCompanyTell());
		} else {
			comNameTxt.setText(Util.getCompanyName());
			comAddressTxt.setText(Util.getCompanyAddress());
			comTellTxt.setText(Util.getCompanyTell());
			certComBtn.setText("未认证");
		}
	}

	/**
	 * Binds every view and makes the edit texts non-focusable, so they act as read-only displays
	 * until change_btn unlocks them. Their hints show the current stored values.
	 */
	private void initView() {
		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		change_btn = (TextView) findViewById(R.id.change_btn);
		change_btn.setOnClickListener(this);
		ok_change_btn = (TextView) findViewById(R.id.ok_change_btn);
		ok_change_btn.setOnClickListener(this);

		user_email_editText = (EditText) findViewById(R.id.user_email_editText);
		user_email_editText.setFocusable(false);
		user_email_editText.setFocusableInTouchMode(false);

		com_name_editText = (EditText) findViewById(R.id.com_name_editText);
		com_name_editText.setFocusable(false);
		com_name_editText.setFocusableInTouchMode(false);
		com_name_editText.setHint(Util.getCompanyName());

		com_address_editText = (EditText) findViewById(R.id.com_address_editText);
		com_address_editText.setFocusable(false);
		com_address_editText.setFocusableInTouchMode(false);
		com_address_editText.setHint(Util.getCompanyAddress());

		com_tell_editText = (EditText) findViewById(R.id.com_tell_editText);
		com_tell_editText.setFocusable(false);
		com_tell_editText.setFocusableInTouchMode(false);
		com_tell_editText.setHint(Util.getCompanyTell());

		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的账号");

		business_license_icon = (TextView) findViewById(R.id.Business_license_icon);
		business_license_icon.setOnClickListener(this);

		addBookBtn = (LinearLayout) findViewById(R.id.my_account_addbook_btn);
		addBookBtn.setOnClickListener(this);

		footPrintBtn = (LinearLayout) findViewById(R.id.my_account_footprint_btn);
		footPrintBtn.setOnClickListener(this);

		nameTxt = (TextView) findViewById(R.id.user_name_txt);
		nameTxt.setText(Util.getUserName());

		rankTxt = (TextView) findViewById(R.id.user_rank_txt);
		// The rank is shown with a V prefix, so a rank of 3 shows as V3.
		rankTxt.setText("V" + Util.getUserRank());

		phoneTxt = (TextView) findViewById(R.id.user_phone_txt);
		phoneTxt.setText(Util.getUserPhone());

		emailTxt = (TextView) findViewById(R.id.user_email_txt);
		emailTxt.setText(Util.getUserEmail());

		logoutBtn = (Button) findViewById(R.id.user_logout_btn);
		logoutBtn.setOnClickListener(this);

		certComBtn = (TextView) findViewById(R.id.cert_com_btn);
		certComBtn.setOnClickListener(this);

		comNameTxt = (TextView) findViewById(R.id.com_name_txt);

		comAddressTxt = (TextView) findViewById(R.id.com_address_txt);

		comTellTxt = (TextView) findViewById(R.id.com_tell_txt);

		if (Util.hasCompany()) {

			certComBtn.setText("已认证");
			comNameTxt.setText(Util.getCompanyName());
			comAddressTxt.setText(Util.getCompanyAddress());
			comTellTxt.setText(Util.getCompanyTell());
		} else {
			certComBtn.setText("未认证");
			comNameTxt.setText(Util.getCompanyName());
			comAddressTxt.setText(Util.getCompanyAddress());
			comTellTxt.setText(Util.getCompanyTell());
		}

		// With an empty stored URL, nothing is loaded and the layout's own icon stays in place.
		if (!Util.getUserUrl().equals("")) {
			imageLoader.displayImage(Util.getUserUrl(),
					user_icon);
		}
		mUsername = (EditText) findViewById(R.id.et_user_name);
		mUsername.setFocusable(false);
		mUsername.setFocusableInTouchMode(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hints are refreshed here rather than only in initView, so values committed by
		// ChangeuserinfoAsyncTask show up the next time the activity resumes.
		user_email_editText.setHint(Util.getUserEmail());
		mUsername.setHint(Util.getUserName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			showCameraPopup();// 加载popwindow
			// flag is only read later in saveImage, after the camera or gallery and crop round
			// trip, so setting it after the popup opens still takes effect.
			flag = true;
			break;
		case R.id.my_account_addbook_btn:
			toOtherActivity(AddBookActivity.class);
			break;
		case R.id.my_account_footprint_btn:
			toOtherActivity(MyFootprintActivity.class);
			break;

		// Swaps change_btn for ok_change_btn and unlocks the name and email fields. Company fields
		// are unlocked only while the company is not certified.
		case R.id.change_btn:// 可修改邮箱和名字
			ok_change_btn.setVisibility(View.VISIBLE);
			change_btn.setVisibility(View.GONE);
			user_email_editText.setFocusableInTouchMode(true);
			user_email_editText.setFocusable(true);
			user_email_editText.setHint("请输入要新邮箱");

			mUsername.setFocusableInTouchMode(true);
			mUsername.setFocusable(true);
			mUsername.setHint("请输入真实姓名");

			// 公司未认证时，可以修改公司的名字地址等信息。
			if (!Util.hasCompany()) {
				com_name_editText.setFocusableInTouchMode(true);
				com_name_editText.setFocusable(true);
				com_name_editText.setHint("请输入新的公司名称");

				com_address_editText.setFocusableInTouchMode(true);
				com_address_editText.setFocusable(true);
				com_address_editText.setHint("请输入新的公司地址");

				com_tell_editText.setFocusableInTouchMode(true);
				com_tell_editText.setFocusable(true);
				com_tell_editText.setHint("请输入新的公司电话");
			}
			break;
		// Locks the fields again, restores their hints, then sends the profile update and, if
		// applicable, the company data.
		case R.id.ok_change_btn:
			ok_change_btn.setVisibility(View.GONE);
			change_btn.setVisibility(View.VISIBLE);
			user_email_editText.setFocusable(false);
			user_email_editText.setFocusableInTouchMode(false);
			user_email_editText.setHint(Util.getUserEmail());
			mUsername.setFocusable(false);
			mUsername.setFocusableInTouchMode(false);

			com_name_editText.setFocusableInTouchMode(false);
			com_name_editText.setFocusable(false);
			com_address_editText.setFocusable(false);
			com_address_editText.setFocusableInTouchMode(false);
			com_address_editText.setHint(Util.getCompanyAddress());
			com_tell_editText.setFocusable(false);
			com_tell_editText.setFocusableInTouchMode(false);
			com_tell_editText.setHint(Util.getCompanyTell());

			// 上传服务器
			email = user_email_editText.getText().toString().trim();
			displayname = mUsername.getText().toString();
			String userid = Util.getUserId();
			String changeuserinfourl = "http://203.0.113.10:8089/JYWebService.asmx/"
					+ "UpdateUserById?" + "key=" + "YOUR_API_KEY" + "&userid="
					+ userid + "&password=" + "" + "&email=" + Uri.encode(email)
					+ "&userdisplayname=" + Uri.encode(displayname);
			// The profile request is sent on every confirm, even if nothing changed; empty fields
			// go out as empty values.
			new ChangeuserinfoAsyncTask().execute(changeuserinfourl);
			// 公司未认证时，提交填写的公司信息
			String comname = com_name_editText.getText().toString().trim();
			// Company data is posted only for an uncertified company with a non-empty trimmed
			// name. Address and phone are sent untrimmed.
			if (!Util.hasCompany() && !comname.equals("")) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_API_KEY");
				params.put("companyname", comname);
				params.put("address", com_address_editText.getText().toString());
				params.put("telphone", com_tell_editText.getText().toString());
				params.put("userid", userid);
				params.put("username", Util.getUserName());
				new AddCompanyAsyncTask().execute(params);
			}

			break;

		case R.id.cert_com_btn:
			toOtherActivity(CertCompanyActivity.class);
			break;
		case R.id.Business_license_icon:
			flag = false;
			showCameraPopup();
			break;
		case R.id.user_logout_btn:
			// Both the user and the company preference stores are cleared synchronously with
			// commit before the activity finishes.
			editor.clear().commit();
			// 公司信息随用户一起清除
			AppApplication.comSpf.edit().clear().commit();
			Toast.makeText(this, "注销成功！", Toast.LENGTH_SHORT).show();
			finish();
			// Plays the reverse of the slide used by toOtherActivity, so closing the screen looks
			// like going back.
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the given activity with a right-to-left slide; the back paths below use the mirror
	 * animation.
	 */
	private void toOtherActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/**
	 * 用户图标
	 */
	private void showCameraPopup() {
		// A new popup is built on every call. It is kept in a field so that startPhotoZoom can
		// dismiss it once an image is on its way to cropping.
		mCameraPopupWindow = new CameraPopupWindow(this, onclickListener);
		// 显示窗口
		mCameraPopupWindow.showAtLocation(
				(View) findViewById(R.id.activity_my_account),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Handles the two popup entries. Either way the result comes back through onActivityResult.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {// 点击监听
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.open_camera:// 点击拍照

				openCamera();
				break;

			case R.id.pick_image:// 选择图片
				openAlbum();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 打开相机
	 */
	private void openCamera() {
		// 检查是否有SDCard
		String status = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted, because the photo is
		// written to the public Pictures folder.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {// 如果文件夹不存在，就创建这个文件夹
				outDir.mkdirs();
			}
			// The file name comes from the current time in milliseconds, so each capture gets its
			// own file.
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			// The path is stored because a camera given EXTRA_OUTPUT writes to that file instead
			// of returning the image; doPhoto reopens the file from this path.
			picFileFullName = outFile.getAbsolutePath();
			Uri uri = Uri.fromFile(outFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	// 从相册中取图片
	private void openAlbum() {
		// A GET_CONTENT picker limited to image types; the chosen Uri arrives in the result
		// Intent's data.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, so backing out of the camera, gallery or crop
		// screen does nothing.
		if (resultCode == RESULT_OK) {
			try {
				doPhoto(requestCode, data);// 选择图片后的操作
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The camera and gallery cases both end in startPhotoZoom. Only the crop case,
	 * SCALE_PIC_RESULT, leads on to an upload.
	 */
	private void doPhoto(int requestCode, Intent data)// requestCode,选取图片传过来的值，判断是获取哪里的
			throws FileNotFoundException {

		switch (requestCode) {

		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			// picFileFullName is set by openCamera or restored from the saved bundle. If the file
			// does not exist, nothing happens.
			File file = new File(picFileFullName);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
			break;

		case PICK_IMAGE_ACTIVITY_REQUEST_CODE:
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				break;
			}
			Uri pickedUri = data.getData();

			// Tries to turn the picked Uri into a file path so the image can be decoded at reduced
			// size.
			String jpgPath = getRealPathFromURI(pickedUri);

			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片尺寸，不加载图片
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(jpgPath, newOpts);
			// A 3000x2000 image with an 800x800 target gives a height ratio of round(2.5)=3 and a
			// width ratio of round(3.75)=4. The larger ratio, 4, is used, so the decode is about
			// 750x500.
			newOpts.inSampleSize = calculateInSampleSize(newOpts, 800, 800);
			newOpts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(jpgPath, newOpts);
			// Saving the reduced bitmap to MediaStore gives a Uri that the crop activity can open.
			// If that returns null, the originally picked Uri is cropped instead.
			String path = MediaStore.Images.Media.insertImage(
					getContentResolver(), bitmap, null, null);

			Uri cropUri = path == null ? pickedUri : Uri.parse(path);// 无法按路径读取时直接裁剪所选图片
			startPhotoZoom(cropUri);
			break;
		case SCALE_PIC_RESULT:
			try {

				// Any failure in decoding, uploading or parsing the reply ends here and shows the
				// failure toast.
				saveImage(data);// 裁剪后的图片

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 计算图片的缩放值
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Both sizes come from a bounds-only decode, so the image pixels are not loaded here.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images within the target on both sides keep a factor of 1. Because the ratios are
		// rounded, a side can stay a little above the target: 1100 px against 800 gives
		// round(1.375)=1.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			if (heightRatio < widthRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}
		}
		return inSampleSize;
	}

	/*
	 * 获取真实路径
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the MediaStore DATA column for the Uri. Any exception, such as a null or empty
		// cursor or a missing column, falls back to the Uri's own path.
		String result;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} catch (Exception e) {
			result = contentUri.getPath();
		}
		return result;
	}

	// 调取系统照片裁剪工具
	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 150x150. With return-data set, the cropped bitmap
		// comes back in the data extra that saveImage reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("output", System.currentTimeMillis() + ".jpg");
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, SCALE_PIC_RESULT);
		if (mCameraPopupWindow != null) {// 界面重建后弹窗已不在
			mCameraPopupWindow.dismiss();
		}

	}

	/**
	 * 上传裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void saveImage(Intent picdata) throws Exception {
		// Without extras, nothing is uploaded and no message is shown.
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Log.d("xu", "saveImagephoto = " + photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compressed as JPEG at quality 60 before Base64 encoding, which keeps the posted text
			// short.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);// 压缩质量 (0 - 100)
			byte[] b = stream.toByteArray();
			// 将图片流以字符串形式存储下来
			txBastring = new String(Base64Coder.encodeLines(b));

			// 上传图片到服务器
			if (flag) {
				// The upload runs in this method and blocks until HttpUtil returns the reply body,
				// which is then parsed as JSON.
				String msg = query_user_icon(txBastring, "123");
				JSONObject jsonobj = new JSONObject(
						msg);
				// resultdata is read before status is checked. If the key is missing, getString
				// throws, and doPhoto's catch shows the failure toast.
				urlstr = jsonobj.getString("resultdata");
				if (jsonobj.getString("status").equals("1001")) {
					// A status of 1001 is treated as success, and only then is the new icon URL
					// saved.
					editor.putString("usericonurl", urlstr);
					editor.commit();
					Log.e("xu", "Util.getUserUrl()=" + Util.getUserUrl());
					Toast.makeText(MyAccountActivity.this, "图片上传成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyAccountActivity.this, "图片上传失败",
							Toast.LENGTH_SHORT).show();
				}
				// The icon is loaded from the returned URL whatever the status was.
				imageLoader.displayImage(urlstr, user_icon);
			}
			if (!flag) {

				// With flag false, the same image is sent as a business licence; success is again
				// judged by status 1001.
				String msg = query(txBastring, "123");
				JSONObject jsonobj = new JSONObject(msg);
				if (jsonobj.getString("status").equals("1001")) {
					Toast.makeText(this, "营业执照上传成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, "营业执照上传失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 
	 * @param IMGBase64string
	 *            图片转义之后
	 * @param fileExt
	 *            图片格式（未使用）
	 * @return
	 * @throws Exception
	 */

	private String query_user_icon(String IMGBase64string, String fileExt)
			throws Exception {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("IMGBase64string", IMGBase64string);
		paramsMap.put("fileExt", ".png");
		paramsMap.put("baseid", Util.getUserId());
		paramsMap.put("basetype", "hztx");
		paramsMap.put("displayname", "123");
		paramsMap.put("remark", "123456");
		String urlstr = "http://203.0.113.10:8089/JYWebService.asmx/" + "UploadFile?";
		return HttpUtil.postRequest(urlstr, paramsMap);
	}

	/**
	 * The business-licence counterpart of query_user_icon, posted to the same UploadFile endpoint.
	 */
	private String query(String IMGBase64string, String fileExt)
			throws Exception {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("IMGBase64string", IMGBase64string);
		paramsMap.put("fileExt", ".png");
		paramsMap.put("baseid", Util.getUserId());
		paramsMap.put("basetype", "huyyzz");
		paramsMap.put("displayname", "123");
		paramsMap.put("remark", "123456");
		String urlstr = "http://203.0.113.10:8089/JYWebService.asmx/" + "UploadFile?";
		return HttpUtil.postRequest(urlstr, paramsMap);
	}

	/**
	 * 提交公司信息用AsyncTask
	 */
	private class AddCompanyAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected String doInBackground(Map<String, String>... params) {
			try {
				// Any network exception becomes a null result, which onPostExecute treats as a
				// failure.
				return HttpUtil.postRequest("http://203.0.113.10:8089/JYWebService.asmx/AddCompany", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception here, including one from parsing a null or malformed result, shows the
			// failure toast.
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
				if (json.getString("status").equals("1001")) {
					// The values cached on success are read from the edit texts when the reply
					// arrives, not when the form was sent. The labels are then refreshed through
					// Util.
					AppApplication.comSpf.edit().putString("com_name", com_name_editText.getText().toString().trim())
							.putString("com_address", com_address_editText.getText().toString())
							.putString("com_tell", com_tell_editText.getText().toString()).commit();
					certComBtn.setText("已认证");
					comNameTxt.setText(Util.getCompanyName());
					comAddressTxt.setText(Util.getCompanyAddress());
					comTellTxt.setText(Util.getCompanyTell());
				}
			} catch (Exception e) {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 修改个人资料用AsyncTask
	 */
	private class ChangeuserinfoAsyncTask extends AsyncTask<String, Void, String> {
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			Log.e("xu", "修改个人资料");
			return HttpUtils.getByHttpClient(context, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("xu", "修改个人资料  result = " + result);
			// A null result means the request produced no response body, and a failure toast is
			// shown.
			if (result == null) {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// A status other than 1001 shows no message at all. On success, resultdata is
					// parsed into a UserEntity whose email and display name replace the stored
					// values.
					if (json.getString("status").equals("1001")) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
								.show();
						JSONObject object = json.getJSONObject("resultdata");
						UserEntity entity = ParseDataService.getInstance()
								.parseUserData(object);
						editor.putString("email", entity.getEmail());
						editor.putString("name", entity.getUserdisplayname());
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
