/*
 * Covers login by SMS code, registration and phone verification. askCode types a phone, requests a
 * code, waits for the sent toast and reads the code the test server issued; enterCode types a code
 * and submits it. Every screen that asks for a code is recorded, so that after the test its
 * countdown Timer can be cancelled by reflection. Successful flows are checked through the
 * preferences the screens write and the screen they start next.
 */
package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelix.custom.activity.LoginActivity;
import com.dormelix.custom.activity.MyAccountActivity;
import com.dormelix.custom.activity.PhoneProveActivity;
import com.dormelix.custom.activity.RegisterActivity;
import com.dormelix.custom.util.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SignInTest extends AppTest {

	/**
	 * JUnit makes a new instance for each test, so this list holds only the current test's
	 * screens.
	 */
	private final List<Activity> asked = new ArrayList<Activity>();

	/** The 40 s countdown of a screen that asked for a code would go on ticking into later tests. */
	@After
	public void stopCountdowns() throws Exception {
		for (Activity a : asked) {
			// Reads the private timer field declared on the screen's own class and cancels it; a
			// screen without that field makes getDeclaredField throw.
			Field timer = a.getClass().getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(a)).cancel();
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the phone, asks for a code and waits until the server has sent it. */
	private String askCode(Activity a, String phone) {
		// The screen is recorded before the click, so its timer is cancelled even if the wait
		// below fails.
		asked.add(a);
		type(a, R.id.phone_num_input, phone);
		a.findViewById(R.id.phone_get_code_btn).performClick();
		waitForToast("验证码已发送，请注意查收短信！");
		return server.codeFor(phone);
	}

	private static void enterCode(Activity a, String code) {
		type(a, R.id.phone_code_input, code);
		a.findViewById(R.id.phone_sure_btn).performClick();
	}

	@Test
	public void loginRefusesMalformedPhoneAndEmptyCodeAndCountsDown() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A five-digit phone is refused before any request is made; a valid phone then starts the
		// countdown shown on the button.
		type(a, R.id.phone_num_input, "12345");
		a.findViewById(R.id.phone_get_code_btn).performClick();
		assertEquals("请输入正确的手机号码！", toast());
		askCode(a, newPhone());
		assertTrue(((TextView) a.findViewById(R.id.phone_get_code_btn)).getText().toString().endsWith("秒后重发"));
		// A digit is typed first and then replaced with empty text by enterCode, so the empty-code
		// toast appears.
		type(a, R.id.phone_code_input, "1");
		enterCode(a, "");
		assertEquals("请输入验证码！", toast());
	}

	@Test
	public void loginWithRightCodeStoresUserAndCompany() throws Exception {
		// The user is created on the server with a rank, display name and company before login, so
		// the test can check that login copies them into both preference stores.
		String phone = newPhone();
		String userId = new org.json.JSONObject(HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(),
				WS + "AddUser?mobilephone=" + phone + "&rank=3")).getJSONObject("resultdata").getString("ID");
		HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(),
				WS + "UpdateUserById?userid=" + userId + "&email=a@b.cn&userdisplayname=张三");
		HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(),
				WS + "AddCompany?userid=" + userId + "&companyname=示例公司&address=杭州&telphone=0571");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = askCode(a, phone);
		// The wrong code is whichever of the two constants differs from the real code, so this
		// step never sends the right code by chance.
		enterCode(a, "000000".equals(code) ? "111111" : "000000");
		waitForToast("验证码错误");
		enterCode(a, code);
		waitFor(a::isFinishing);
		assertEquals(MyAccountActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(userId, AppApplication.spf.getString("id", ""));
		assertEquals(3, AppApplication.spf.getInt("rank", 0));
		assertEquals("张三", AppApplication.spf.getString("userdisplayname", ""));
		assertEquals("示例公司", AppApplication.comSpf.getString("com_name", ""));
	}

	@Test
	public void loginWithUnknownPhoneRegistersIt() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = newPhone();
		enterCode(a, askCode(a, phone));
		waitFor(a::isFinishing);
		assertEquals("注册成功并已登录！", toast());
		assertEquals(MyAccountActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(phone, AppApplication.spf.getString("phone", ""));
	}

	@Test
	public void registerChecksEachFieldThenAddsTheUserOnce() throws Exception {
		// The button checks phone, then email, then the agreement box, each with its own toast,
		// and adds the user only when all three pass.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.findViewById(R.id.reg_sure_btn).performClick();
		assertEquals("请输入手机号码", toast());
		String phone = newPhone();
		type(a, R.id.reg_phone_et, phone);
		a.findViewById(R.id.reg_sure_btn).performClick();
		assertEquals("请输入邮箱", toast());
		type(a, R.id.reg_email_et, "me+reg@example.com");
		a.findViewById(R.id.reg_sure_btn).performClick();
		assertEquals("请同意相关协议", toast());
		a.findViewById(R.id.reg_cb).performClick();
		a.findViewById(R.id.reg_sure_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("注册成功！", toast());
		assertEquals(phone, AppApplication.spf.getString("phone", ""));
		assertEquals("me+reg@example.com", AppApplication.spf.getString("email", ""));
		// The newly added user's password on the server is empty.
		assertEquals("", new org.json.JSONObject(HttpUtils.getByHttpClient(a, WS + "UpdateUserById?userid="
				+ AppApplication.spf.getString("id", ""))).getJSONObject("resultdata").getString("password"));

		// A second registration with the same phone is refused with a toast.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.reg_phone_et, phone);
		type(again, R.id.reg_email_et, "me@example.com");
		again.findViewById(R.id.reg_cb).performClick();
		again.findViewById(R.id.reg_sure_btn).performClick();
		waitForToast("该手机号已注册");
	}

	@Test
	public void phoneVerificationChecksTheCodeRegistersAndConfirms() {
		String phone = newPhone();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneProveActivity.class)
				.putExtra("phone", phone).putExtra("name", "赵六");
		// The phone from the intent is prefilled; the name from the intent is saved once the code
		// is accepted, and the confirmation dialog's button finishes the screen.
		PhoneProveActivity a = Robolectric.buildActivity(PhoneProveActivity.class, intent).setup().get();
		assertEquals(phone, ((EditText) a.findViewById(R.id.phone_num_input)).getText().toString());
		String code = askCode(a, phone);
		enterCode(a, "000000".equals(code) ? "111111" : "000000");
		waitForToast("验证码错误");
		enterCode(a, code);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("赵六", AppApplication.spf.getString("name", ""));
		assertEquals(phone, AppApplication.spf.getString("phone", ""));
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.phone_sure_s_btn).performClick();
		assertTrue(a.isFinishing());
	}
}
