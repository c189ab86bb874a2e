/*
 * Checks MainActivity against the test server. It covers the launch and the saved location fix,
 * the drawer's login gate and entries, and closing the open drawer with a tap beside it. It also
 * covers the notice button's login gate and the double back press that exits the app.
 */
package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelix.custom.activity.AboutActivity;
import com.dormelix.custom.activity.AddBookActivity;
import com.dormelix.custom.activity.LoginActivity;
import com.dormelix.custom.activity.MainActivity;
import com.dormelix.custom.activity.MyAccountActivity;
import com.dormelix.custom.activity.MyNewsActivity;
import com.dormelix.custom.activity.MyOrderActivity;
import com.dormelix.custom.activity.MyPreferentialActivity;
import com.dormelix.custom.activity.MySetActivity;
import com.dormelix.custom.activity.MyWalletActivity;
import com.dormelix.custom.activity.SuggestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

public class HomeTest extends AppTest {

	/**
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Also the app's start command: launched from its launcher intent, it leaves a screenshot. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void startShowsHomeAndSavesTheLocationFix() throws Exception {
		// The launcher intent is resolved from the package, so the test follows whichever activity
		// the manifest marks as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dormelix.custom");
		Activity a = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals("就运", ((TextView) a.findViewById(R.id.title)).getText().toString());
		EditText start = a.findViewById(R.id.start_text);
		// The start field fills asynchronously, once the location fix has been turned into an
		// address, and waitFor idles until it does.
		waitFor(() -> start.length() > 0);
		assertEquals("浙江省杭州市上城区湖滨街道", start.getText().toString());
		// The same address and coordinates land in spf, where Util's getters read them back.
		assertEquals("浙江省杭州市上城区湖滨街道", AppApplication.spf.getString("address", ""));
		assertEquals("30.2741", AppApplication.spf.getString("latitude", ""));
		assertEquals("120.1551", AppApplication.spf.getString("longitude", ""));

		// The NATIVE graphics mode and the fixed 360×640 dp qualifier let the decor view draw real
		// pixels at a known size.
		View root = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// mkdirs is needed because FileOutputStream does not create missing folders.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void drawerNeedsLoginThenShowsTheUserAndOpensEachScreen() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		assertEquals("未登陆", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
		// Without a stored id, the drawer button shows 未登录！ and opens LoginActivity instead.
		a.findViewById(R.id.left).performClick();
		assertEquals("未登录！", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		loggedInUser();
		// The lifecycle is cycled so the screen sees the newly stored user when it resumes.
		controller.pause().stop().restart().start().resume();
		a.findViewById(R.id.left).performClick();
		assertTrue(a.findViewById(R.id.btn_purse).isShown());
		assertEquals("王五", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
		assertEquals(AppApplication.spf.getString("phone", ""), ((TextView) a.findViewById(R.id.user_phone)).getText().toString());
		// entries and screens are parallel arrays, so each click must start the activity at the
		// same index.
		int[] entries = { R.id.logout_layout, R.id.btn_purse, R.id.btn_order, R.id.btn_news, R.id.btn_coupon,
				R.id.btn_addbook, R.id.btn_set, R.id.btn_suggest, R.id.btn_about };
		Class<?>[] screens = { MyAccountActivity.class, MyWalletActivity.class, MyOrderActivity.class,
				MyNewsActivity.class, MyPreferentialActivity.class, AddBookActivity.class, MySetActivity.class,
				SuggestActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
		}
	}

	@Test
	public void aTapBesideTheOpenDrawerOnlyClosesIt() throws Exception {
		loggedInUser();
		MainActivity a = home();
		a.findViewById(R.id.left).performClick();
		assertTrue(a.findViewById(R.id.btn_purse).isShown());
		View root = a.getWindow().getDecorView();
		View one = a.findViewById(R.id.main_goods_one_btn);
		int[] at = new int[2];
		one.getLocationInWindow(at);
		// The point is 10 px inside the first goods button's left edge and centred vertically,
		// beside the open drawer.
		float x = at[0] + 10, y = at[1] + one.getHeight() / 2f;
		assertTrue(x < root.getWidth());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.findViewById(R.id.btn_purse).isShown());
		// The tap must only close the drawer, so the checkbox under it stays unchecked.
		assertFalse(((CheckBox) a.findViewById(R.id.main_goods_check_one)).isChecked());
	}

	@Test
	public void noticeButtonNeedsLogin() throws Exception {
		MainActivity a = home();
		a.findViewById(R.id.notice_list).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		loggedInUser();
		// Once a user id is stored, the same button goes to MyNewsActivity with no restart.
		a.findViewById(R.id.notice_list).performClick();
		assertEquals(MyNewsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsFinishesEveryActivity() {
		MainActivity a = home();
		// A second open activity checks that the exit finishes every activity, not just home.
		Activity other = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast; a second press within the window finishes both
		// activities.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再点一次退出应用", toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		assertTrue(other.isFinishing());
	}
}
