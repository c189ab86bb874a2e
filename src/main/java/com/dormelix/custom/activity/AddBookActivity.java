/*
 * Shows the signed-in user's contact list and lets them phone an entry. initView fires a
 * background HTTP GET built from the stored phone and user id; onPostExecute parses the JSON rows
 * into addBookEntities and binds that same list to the ListView. Tapping a row asks for
 * confirmation and then calls that row's number. Because the adapter and the click handler share
 * addBookEntities, a row position is a direct index into it.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.AddBookAdapter;
import com.dormelix.custom.bean.AddBookEntity;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class AddBookActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = AddBookActivity.class.getSimpleName();
	private ImageView backBtn = null; // 返回按钮
	private TextView title = null; // 标题
	private LinearLayout progressBar = null;
	private ListView listview=null;
	/**
	 * Filled only in onPostExecute; it is the list handed to the adapter, which is why onItemClick
	 * can index it by row position.
	 */
	private List<AddBookEntity> addBookEntities=new ArrayList<AddBookEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(AddBookActivity.this).addActivity(this);
		setContentView(R.layout.activity_addbook_list);
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("通讯录");
		progressBar = (LinearLayout) findViewById(R.id.progress_bar);
		listview=(ListView)findViewById(R.id.addbook_listview);
		// The phone number and user id are appended to the query as they are, with no URL
		// encoding.
		String getAddressBookUrl ="http://203.0.113.184:8089/JYWebService.asmx/MyAddressBook?key=YOUR_API_KEY&telphone="+ Util.getUserPhone() +"&userid="+ Util.getUserId();
		new GetAddressBookAsyncTask().execute(getAddressBookUrl);
	}

	/**
	 * Shows the progress bar, fetches on a worker thread, then hides the bar and parses on the UI
	 * thread.
	 */
	private class GetAddressBookAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "通讯录列表" + "  param = " + params[0]);
			// Whatever this returns reaches onPostExecute, which treats null as a failed request.
			return HttpUtils.getByHttpClient(AddBookActivity.this, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "通讯录列表" + "  result = " + result);
			progressBar.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(AddBookActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only status 1001 takes the parse path; any other status shows the server's
					// "message" text instead.
					if (jsonObject.getInt("status") == 1001) {
						JSONArray jsonArray = jsonObject.getJSONArray("resultdata");
						// Each row needs all four keys; a missing key throws JSONException, which
						// ends the loop but keeps the rows already added.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							AddBookEntity entity = new AddBookEntity();
							entity.setCompany(item.getString("CompanyName"));
							entity.setName(item.getString("userdisplayname"));
							entity.setPhone(item.getString("mobilephone"));
							entity.setHeadpic(item.getString("headpic"));
							addBookEntities.add(entity);
						}
					} else {
						Toast.makeText(AddBookActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddBookActivity.this, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				// The adapter is bound even after a non-1001 status or a parse error, so the list
				// shows whatever rows were parsed, possibly none. The item listener is attached
				// only at this point, once data is in place.
				AddBookAdapter adapter=new AddBookAdapter(AddBookActivity.this, addBookEntities);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(AddBookActivity.this);
			}
		}
	}

	/**
	 * Builds seven fixed sample entries in the order 1, 2, 3, 4, 7, 5, 6; entry 7 has the same
	 * values as entry 3.
	 */
	private List<AddBookEntity> getAddBookEntities() {
		List<AddBookEntity> list = new ArrayList<AddBookEntity>();
		list.add(getAddressBook1());
		list.add(getAddressBook2());
		list.add(getAddressBook3());
		list.add(getAddressBook4());
		list.add(getAddressBook7());
		list.add(getAddressBook5());
		list.add(getAddressBook6());
		return list;
	}

	private AddBookEntity getAddressBook1() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(true);
		entity.setCompany("示例企业甲");
		entity.setStartNum(3);
		entity.setPhone("13800000001");
		entity.setName("用户甲");
		return entity;
	}

	private AddBookEntity getAddressBook2() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(true);
		entity.setCompany("示例企业乙");
		entity.setStartNum(2);
		entity.setPhone("13800000002");
		entity.setName("用户乙");
		return entity;
	}

	private AddBookEntity getAddressBook3() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(true);
		entity.setCompany("示例企业丙");
		entity.setStartNum(3);
		entity.setPhone("13800000003");
		entity.setName("用户丙");
		return entity;
	}

	private AddBookEntity getAddressBook4() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(false);
		entity.setCompany("示例企业丁");
		entity.setStartNum(1);
		entity.setPhone("13800000004");
		entity.setName("用户丁");
		return entity;
	}

	private AddBookEntity getAddressBook7() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(true);
		entity.setCompany("示例企业丙");
		entity.setStartNum(3);
		entity.setPhone("13800000003");
		entity.setName("用户丙");
		return entity;
	}

	private AddBookEntity getAddressBook5() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(false);
		entity.setCompany("示例企业丁");
		entity.setStartNum(2);
		entity.setPhone("13800000004");
		entity.setName("用户丁");
		return entity;
	}

	private AddBookEntity getAddressBook6() {
		AddBookEntity entity = new AddBookEntity();
		entity.setChecked(false);
		entity.setCompany("示例企业丁");
		entity.setStartNum(3);
		entity.setPhone("13800000004");
		entity.setName("用户丁");
		return entity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Calling overridePendingTransition right after finish makes the close use the
			// slide-back animation instead of the default one.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide-back animation as the back button, applied after the system back handling has
		// finished the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The tapped position is final so the confirm listener can capture it and look up the
		// number when the button is pressed.
		Dialog dialog = new AlertDialog.Builder(AddBookActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("温馨提示").setMessage("确认拨打电话？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + addBookEntities.get(position).getPhone()));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
}
