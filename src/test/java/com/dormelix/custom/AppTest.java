package com.dormelix.custom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dormelix.custom.util.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import webservice.JYWebServer;

/**
 * Runs the app against the server replacement on this machine: the app's fixed addresses reach it
 * through the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String WS = "http://203.0.113.10:8089/JYWebService.asmx/";
	protected static JYWebServer server;
	private static int phones = 1000;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = JYWebServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Lets the server's late answers to this test land here, not in the next test. */
	@After
	public void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		return "1380000" + (phones++);
	}

	/** Idles the main looper until the condition holds (answers of the server arrive there). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text has been shown (a later one may cover it). */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Registers a user on the server and stores it as the logged-in user, as login does. */
	protected static JSONObject loggedInUser() throws Exception {
		String phone = newPhone();
		JSONObject user = new JSONObject(HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(),
				WS + "AddUser?mobilephone=" + phone + "&usertype=1&rank=2")).getJSONObject("resultdata");
		AppApplication.spf.edit().putString("id", user.getString("ID")).putString("phone", phone)
				.putInt("rank", 2).putString("userdisplayname", "王五").commit();
		return user;
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
