/*
 * Runs the account screens against the local test server that AppTest sets up. It covers profile
 * display and editing, head picture and licence uploads, company certification, the wallet, the
 * top-up form with its password dialog, and the goods photo upload with order submission. Most
 * tests first log in a fresh user through loggedInUser, then drive views with performClick. They
 * check toasts, started intents and saved preferences, using waitFor and waitForToast to idle the
 * main looper until server replies have landed.
 */
package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormelix.custom.activity.AddBookActivity;
import com.dormelix.custom.activity.AppointmentActivity;
import com.dormelix.custom.activity.CertCompanyActivity;
import com.dormelix.custom.activity.MyAccountActivity;
import com.dormelix.custom.activity.MyFootprintActivity;
import com.dormelix.custom.activity.MyWalletActivity;
import com.dormelix.custom.activity.TakePhotoActivity;
import com.dormelix.custom.activity.TopUpActivity;
import com.dormelix.custom.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AccountTest extends AppTest {

	/**
	 * The id must name a TextView or a subclass of it, such as EditText or Button, or the cast
	 * fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the view's background was inflated from, so it can be compared with
	 * R.drawable values.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * A camera-style result: an 8×8 bitmap under the "data" extra, which keeps uploads tiny.
	 */
	private static Intent photo() {
		return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void myAccountShowsTheUserAndSavesChanges() throws Exception {
		JSONObject user = loggedInUser();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// 王五 and rank 2 come from loggedInUser, and the screen shows rank 2 as V2.
		assertEquals("王五", text(a, R.id.user_name_txt));
		assertEquals("V2", text(a, R.id.user_rank_txt));
		assertEquals(user.getString("mobilephone"), text(a, R.id.user_phone_txt));
		// A fresh user has no company values stored, so the certification button reads 未认证.
		assertEquals("未认证", text(a, R.id.cert_com_btn));

		// The change button turns on edit mode, which shows the confirm button and makes the
		// fields focusable.
		a.findViewById(R.id.change_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ok_change_btn).getVisibility());
		assertTrue(a.findViewById(R.id.user_email_editText).isFocusable());
		((EditText) a.findViewById(R.id.user_email_editText)).setText("new@example.com");
		((EditText) a.findViewById(R.id.et_user_name)).setText("王小五");
		((EditText) a.findViewById(R.id.com_name_editText)).setText("小五商行");
		// Saving the profile and the company name produces two server replies. waitForToast is
		// used because the second toast may cover the first.
		a.findViewById(R.id.ok_change_btn).performClick();
		waitForToast("修改成功");
		waitForToast("认证成功");
		assertEquals("小五商行", text(a, R.id.com_name_txt));
		assertEquals("new@example.com", AppApplication.spf.getString("email", ""));
		assertEquals("王小五", AppApplication.spf.getString("name", ""));
		// A second screen instance edits only the email, and the name saved earlier must remain
		// 王小五.
		MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		again.findViewById(R.id.change_btn).performClick();
		((EditText) again.findViewById(R.id.user_email_editText)).setText("next@example.com");
		// Resetting the toasts keeps the next waitForToast from passing on the earlier 修改成功.
		org.robolectric.shadows.ShadowToast.reset();
		again.findViewById(R.id.ok_change_btn).performClick();
		waitForToast("修改成功");
		assertEquals("next@example.com", AppApplication.spf.getString("email", ""));
		assertEquals("王小五", AppApplication.spf.getString("name", ""));

		// nextStarted pops the queued intents in order, so each click is checked right after it.
		a.findViewById(R.id.my_account_addbook_btn).performClick();
		assertEquals(AddBookActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.my_account_footprint_btn).performClick();
		assertEquals(MyFootprintActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// Logout must clear the stored id and finish the screen.
		a.findViewById(R.id.user_logout_btn).performClick();
		assertEquals("", AppApplication.spf.getString("id", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void headPictureAndLicenceAreUploaded() throws Exception {
		JSONObject user = loggedInUser();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// Tapping the head picture opens the camera and gallery popup, which Robolectric records
		// as the latest popup window.
		a.findViewById(R.id.user_icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pick_image).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(a).getAction());
		// A result with request code 300 and a bitmap triggers the upload. The stored usericonurl
		// must contain hztx_ followed by the user id.
		shadowOf(a).callOnActivityResult(300, Activity.RESULT_OK, photo());
		assertEquals("图片上传成功", toast());
		String url = AppApplication.spf.getString("usericonurl", "");
		assertTrue(url, url.contains("/upload/hztx_" + user.getString("ID")));
		// Fetching the URL back shows that the server kept a non-empty file.
		assertTrue(HttpUtils.getByHttpClient(a, url).length() > 0);

		// The licence upload also returns with code 300, and only the toast text shows which image
		// the screen took it for.
		a.findViewById(R.id.Business_license_icon).performClick();
		shadowOf(a).callOnActivityResult(300, Activity.RESULT_OK, photo());
		assertEquals("营业执照上传成功", toast());


		// External storage is marked mounted so the camera branch can run.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ActivityController<MyAccountActivity> camera = Robolectric.buildActivity(MyAccountActivity.class).setup();
		camera.get().findViewById(R.id.user_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.open_camera).performClick();
		Uri shot = nextStarted(camera.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The activity is recreated before the result arrives, so the capture Uri must outlive a
		// configuration change.
		camera.recreate();
		// The file must exist at the Uri's path before the result is delivered.
		new java.io.FileOutputStream(shot.getPath()).close();
		// Code 110 arrives with null data, and the screen must follow up with an intent whose data
		// is the same capture Uri.
		shadowOf(camera.get()).callOnActivityResult(110, Activity.RESULT_OK, null);
		assertEquals(shot, nextStarted(camera.get()).getData());
	}

	@Test
	public void companyCertificationIsStoredAndShown() throws Exception {
		loggedInUser();
		ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class).setup();
		// The account screen is paused and stopped here, so its later restart and resume must pick
		// up the new certification.
		account.pause().stop();
		CertCompanyActivity c = Robolectric.buildActivity(CertCompanyActivity.class).setup().get();
		// With no company stored the button reads 认证; after certification the test expects 修改.
		assertEquals("认证", text(c, R.id.cert_sure_btn));
		((EditText) c.findViewById(R.id.cert_com_name)).setText("示例物流有限公司");
		((EditText) c.findViewById(R.id.cert_com_address)).setText("杭州市西湖区");
		((EditText) c.findViewById(R.id.cert_com_tell)).setText("0571-88888888");
		c.findViewById(R.id.cert_sure_btn).performClick();
		// The screen finishes only after the server replies, so the test waits on isFinishing.
		waitFor(c::isFinishing);
		assertEquals("认证成功", toast());
		account.restart().start().resume();
		assertEquals("已认证", text(account.get(), R.id.cert_com_btn));
		assertEquals("示例物流有限公司", text(account.get(), R.id.com_name_txt));
		c = Robolectric.buildActivity(CertCompanyActivity.class).setup().get();
		assertEquals("修改", text(c, R.id.cert_sure_btn));
		assertEquals("0571-88888888", text(c, R.id.cert_com_tell));
		((EditText) c.findViewById(R.id.cert_com_tell)).setText("0571-66666666");
		c.findViewById(R.id.cert_sure_btn).performClick();
		waitFor(c::isFinishing);
		// Only the phone was changed, and comSpf must hold the new value.
		assertEquals("0571-66666666", AppApplication.comSpf.getString("com_tell", ""));

		// Logging out and logging in as another fresh user must show 未认证 again, so company data
		// does not carry across accounts.
		account.get().findViewById(R.id.user_logout_btn).performClick();
		loggedInUser();
		assertEquals("未认证", text(Robolectric.buildActivity(MyAccountActivity.class).setup().get(), R.id.cert_com_btn));
	}

	@Test
	public void walletShowsMoneyAndCreditLine() throws Exception {
		loggedInUser();
		MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// The balance arrives asynchronously and is awaited. Both values are ¥ plus a double in
		// Java's default text form, so 5000.0 keeps one decimal.
		waitFor(() -> text(w, R.id.my_wallet_balance).equals("¥1280.5"));
		assertEquals("¥5000.0", text(w, R.id.my_wallet_limit));
		w.findViewById(R.id.my_pay_btn).performClick();
		assertEquals(TopUpActivity.class.getName(), nextStarted(w).getComponent().getClassName());

		// An id the server does not know must surface as the toast 用户不存在.
		AppApplication.spf.edit().putString("id", "999999").commit();
		Robolectric.buildActivity(MyWalletActivity.class).setup();
		waitForToast("用户不存在");
	}

	@Test
	public void topUpNeedsAnAmountAndAPassword() {
		// No login is set up here, because only the local form behaviour is checked.
		TopUpActivity t = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		View next = t.findViewById(R.id.top_up_next_btn);
		((EditText) t.findViewById(R.id.top_up_input)).setText("100");
		// Any typed amount shows the delete button and switches next to its active background.
		assertEquals(View.VISIBLE, t.findViewById(R.id.top_up_delete_btn).getVisibility());
		assertEquals(R.drawable.top_up_next_yes_btn, background(next));
		// Clearing the amount makes next unclickable and restores the inactive background.
		t.findViewById(R.id.top_up_delete_btn).performClick();
		assertFalse(next.isClickable());
		assertEquals(R.drawable.top_up_next_btn_bg, background(next));
		((EditText) t.findViewById(R.id.top_up_input)).setText("100");

		// Picking the second payment option must uncheck the first.
		t.findViewById(R.id.pay_two_rbtn).performClick();
		assertFalse(((RadioButton) t.findViewById(R.id.pay_one_rbtn)).isChecked());
		assertTrue(((RadioButton) t.findViewById(R.id.pay_two_rbtn)).isChecked());

		next.performClick();
		Dialog psw = ShadowDialog.getLatestDialog();
		// The latest dialog is the password dialog, where an empty password keeps it open with a
		// toast.
		psw.findViewById(R.id.psw_dialog_sure_btn).performClick();
		assertEquals("请输入支付密码！", toast());
		assertTrue(psw.isShowing());
		((EditText) psw.findViewById(R.id.input_password)).setText("123456");
		psw.findViewById(R.id.psw_dialog_sure_btn).performClick();
		assertFalse(psw.isShowing());
	}

	@Test
	public void goodsPhotoIsUploadedAndTheOrderSubmitted() throws Exception {
		JSONObject user = loggedInUser();
		// The order is created directly on the server. Its id goes into AppApplication.orderid,
		// which the later upload path must contain.
		AppApplication.orderid = new JSONObject(HttpUtils.getByHttpClient(null, WS + "AddGoodsInfo?userid="
				+ user.getString("ID") + "&startaddress=杭州&endaddress=重庆&kg=100&stateid=1"))
				.getJSONObject("resultdata").getString("ID");
		TakePhotoActivity t = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		t.findViewById(R.id.take_phtot_btn).performClick();
		// Item 1 of the chooser is the camera and item 0 is the gallery.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("android.media.action.IMAGE_CAPTURE", nextStarted(t).getAction());
		// System.out is captured while the camera result is handled, so the test can read the
		// upload reply the screen prints. The finally block restores it even if the call throws.
		java.io.PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
		try {
			shadowOf(t).callOnActivityResult(1001, Activity.RESULT_OK, photo());
		} finally {
			System.setOut(console);
		}
		assertEquals("图片上传成功", toast());
		// The printed reply escapes slashes, so the path appears as upload\/fxhq_ followed by the
		// order id and an underscore.
		assertTrue(printed.toString("UTF-8").contains("upload\\/fxhq_" + AppApplication.orderid + "_"));
		assertEquals(View.GONE, t.findViewById(R.id.take_phtot_btn).getVisibility());

		// performClick still fires on a view that is GONE, which lets the test add a second photo.
		t.findViewById(R.id.take_phtot_btn).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(t).getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The picked Uri must resolve to real image bytes, so a small PNG is registered with the
		// content resolver.
		shadowOf(t.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Resetting the toasts keeps the next check from passing on the first upload's toast.
		org.robolectric.shadows.ShadowToast.reset();
		shadowOf(t).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("图片上传成功", toast());

		// Submitting must finish the screen, start AppointmentActivity and move the order on the
		// server to stateid 2.
		t.findViewById(R.id.title_right_btn).performClick();
		waitFor(t::isFinishing);
		assertEquals("订单提交成功！", toast());
		assertEquals(AppointmentActivity.class.getName(), nextStarted(t).getComponent().getClassName());
		JSONObject order = new JSONObject(HttpUtils.getByHttpClient(t, WS + "GetOrderById?orderid=" + AppApplication.orderid))
				.getJSONObject("resultdata");
		assertEquals(2, order.getInt("stateid"));
	}
}
