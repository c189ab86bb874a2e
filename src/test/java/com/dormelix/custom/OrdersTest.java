/*
 * Exercises the order list, appointment, message, coupon, preferential, footprint and address-book
 * screens of a logged-in user. Before each test, logIn signs a user in and gives the media player
 * shadow a length for the beep. Tests seed orders on the server over HTTP where they need them,
 * build a screen with Robolectric and wait for its adapter to fill before reading rows. Rows are
 * built straight from the adapter, and order states are read back from the server to check what
 * each screen sent.
 */
package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelix.custom.activity.AddBookActivity;
import com.dormelix.custom.activity.AppointmentActivity;
import com.dormelix.custom.activity.MainActivity;
import com.dormelix.custom.activity.MyCouponActivity;
import com.dormelix.custom.activity.MyFootprintActivity;
import com.dormelix.custom.activity.MyNewsActivity;
import com.dormelix.custom.activity.MyOrderActivity;
import com.dormelix.custom.activity.MyPreferentialActivity;
import com.dormelix.custom.activity.PromotionCodeActivity;
import com.dormelix.custom.activity.ShareActivity;
import com.dormelix.custom.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrdersTest extends AppTest {

	/**
	 * Set before each test by logIn; order uses its ID as the owner of every seeded order.
	 */
	private JSONObject user;

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so every order seeded and every screen opened belongs to this
		// user.
		user = loggedInUser();
		// the device plays the beep: tell the media player stand-in how long it is
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** An order of the user on the server, then set to the given state (2 lets the seed's driver take it). */
	private String order(int packtype, int state) throws Exception {
		// Every seeded order has the same route, weight, price and customer name and starts in
		// state 1; only the packing type and the final state vary.
		String id = new JSONObject(HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), WS
				+ "AddGoodsInfo?userid=" + user.getString("ID") + "&packtypeid=" + packtype + "&startaddress=杭州&endaddress=重庆"
				+ "&kg=300&price=450&username=王五&stateid=1&statename=未提交")).getJSONObject("resultdata").getString("ID");
		// Indexed by state id: states 1, 2, 4 and 5 have names, while 0 and 3 are blank, so
		// callers use only those four; a state above 5 throws ArrayIndexOutOfBoundsException.
		String[] names = { "", "未提交", "已提交未付款", "", "已成交", "已取消" };
		// State 1 is already set by AddGoodsInfo, so no second request is sent for it.
		if (state != 1) {
			HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), WS + "SetOrderState?orderid=" + id
					+ "&stateid=" + state + "&statename=" + names[state]);
		}
		return id;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row view with no recycled view, so any position can be checked
	 * without a layout pass.
	 */
	private static View row(Activity a, int listId, int position) {
		AbsListView list = a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns -1 while no adapter is set, so a waitFor condition stays false until the screen has
	 * loaded its data instead of throwing.
	 */
	private static int count(Activity a, int listId) {
		AbsListView list = a.findViewById(listId);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void myOrdersFillTheTabsAndOpenTheAppointment() throws Exception {
		// Three orders in states 4, 2 and 1 fill the all tab; the state-2 order is the unpaid one
		// that the later clicks must open.
		order(1, 4);
		String unpaid = order(2, 2);
		order(3, 1);
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor(() -> count(a, R.id.all_order_listview) == 3);
		View second = row(a, R.id.all_order_listview, 1);
		assertEquals("杭州--重庆", text(second, R.id.order_item_route));
		assertEquals("已提交未付款", text(second, R.id.order_item_status));
		// The unpaid row gets the status background and packing image 02 because it was seeded
		// with packtype 2; row 0 has no status background at all.
		assertEquals(R.drawable.order_item_status_bg, shadowOf(second.findViewById(R.id.order_item_status).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.packing_02, shadowOf(((android.widget.ImageView) second.findViewById(R.id.order_item_img)).getDrawable()).getCreatedFromResId());
		assertEquals("重量：300kg", text(second, R.id.order_item_weight));
		assertEquals("¥450.0", text(second, R.id.order_item_shipment));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(second, R.id.order_item_time));
		assertEquals(null, row(a, R.id.all_order_listview, 0).findViewById(R.id.order_item_status).getBackground());

		// Each tab shows one subset of the same orders, one for success and one for unpaid;
		// switching tab shows that tab's list and hides the all list.
		a.findViewById(R.id.my_success_order_rbtn).performClick();
		assertEquals(1, count(a, R.id.success_order_listview));
		assertEquals("已成交", text(row(a, R.id.success_order_listview, 0), R.id.order_item_status));
		a.findViewById(R.id.my_unpaid_order_rbtn).performClick();
		assertEquals(1, count(a, R.id.unpaid_order_listview));
		assertEquals(View.VISIBLE, a.findViewById(R.id.unpaid_order_listview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.all_order_listview).getVisibility());
		((AbsListView) a.findViewById(R.id.unpaid_order_listview)).performItemClick(null, 0, 0);
		// Clicking the only unpaid row passes that order's id as the orderid extra.
		assertEquals(unpaid, nextStarted(a).getStringExtra("orderid"));

		a.findViewById(R.id.my_all_order_rbtn).performClick();
		AbsListView all = a.findViewById(R.id.all_order_listview);
		// Position 1 of the all list is the same unpaid order, and clicking it opens the
		// appointment screen.
		all.performItemClick(null, 1, 1);
		Intent opened = nextStarted(a);
		assertEquals(AppointmentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(unpaid, opened.getStringExtra("orderid"));
	}

	/**
	 * Opens the appointment screen for one order and waits for the title that says a driver has
	 * joined; the tests call it only with orders set to state 2.
	 */
	private AppointmentActivity appointment(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class).putExtra("orderid", orderId);
		AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.title_two_tv).equals("一个专线司机已接入"));
		return a;
	}

	/**
	 * Reads the order's current stateid from the server, for checking what a screen changed.
	 */
	private int state(String orderId) throws Exception {
		return new JSONObject(HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), WS + "GetOrderById?orderid="
				+ orderId)).getJSONObject("resultdata").getInt("stateid");
	}

	@Test
	public void appointmentShowsTheDriverAndActsOnTheOrderShown() throws Exception {
		String other = order(1, 1);
		String taken = order(1, 2);
		// The global orderid is pointed at another order, so only the order in the intent may
		// change; the asserts on state(other) check this.
		AppApplication.orderid = other;
		// A latitude is stored with an empty longitude before the screen opens, and the screen
		// must still load the driver.
		AppApplication.spf.edit().putString("latitude", "30.25").putString("longitude", "").commit();
		AppointmentActivity a = appointment(taken);
		// The player is a private field and is read by reflection; it reports playing because
		// logIn gave the beep a length through the media-info provider.
		MediaPlayer beep = (MediaPlayer) ReflectionField.get(a, "mediaPlayer");
		assertTrue(beep.isPlaying());
		assertEquals("李师傅", text(a.getWindow().getDecorView(), R.id.tv_siji_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.appointment_driver_layout).getVisibility());

		// The hear button dials the driver and shows the confirm row; the no button then puts the
		// waiting title back, hides the driver row and shows cancel.
		a.findViewById(R.id.appointment_hear_btn).performClick();
		Intent call = nextStarted(a);
		assertEquals("tel:13900000009", call.getDataString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.appointment_sure_layout).getVisibility());
		a.findViewById(R.id.appointment_no_btn).performClick();
		assertEquals("正在预约专线司机", text(a.getWindow().getDecorView(), R.id.title_two_tv));
		assertEquals(View.GONE, a.findViewById(R.id.appointment_driver_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.appointment_cancel_btn).getVisibility());
		// Cancel sets the shown order to state 5 and finishes the screen, while the other order
		// stays at state 1.
		a.findViewById(R.id.appointment_cancel_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals(5, state(taken));
		assertEquals(1, state(other));
		waitForToast("订单取消成功！");

		// A second order confirmed with the yes button moves to state 4, and the screen returns to
		// the main screen.
		String confirmed = order(1, 2);
		a = appointment(confirmed);
		a.findViewById(R.id.appointment_hear_btn).performClick();
		a.findViewById(R.id.appointment_yes_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals(4, state(confirmed));
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		waitForToast("订单已成交，请等待司机拉货！");
	}

	@Test
	public void messagesFillTheListAndTabsSwitchIt() {
		MyNewsActivity a = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		// The all tab shows two messages, one of each kind; the system tab then shows one, its
		// indicator gets the checked background and the all indicator the unchecked one.
		waitFor(() -> count(a, R.id.all_listview) == 2);
		View first = row(a, R.id.all_listview, 0);
		assertEquals("物流消息", text(first, R.id.news_look_btn));
		assertEquals("您的货物已由司机接单", text(first, R.id.news_content));
		a.findViewById(R.id.my_system_news_rbtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.system_listview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.all_listview).getVisibility());
		assertEquals(R.drawable.my_news_rbtn_checked, shadowOf(a.findViewById(R.id.all_system_view).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.my_news_rbtn_unchecked, shadowOf(a.findViewById(R.id.all_news_view).getBackground()).getCreatedFromResId());
		assertEquals(1, count(a, R.id.system_listview));
		assertEquals("系统消息", text(row(a, R.id.system_listview, 0), R.id.news_look_btn));
		a.findViewById(R.id.my_logistics_news_rbtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.logistics_listview).getVisibility());
		assertEquals(1, count(a, R.id.logistics_listview));
		assertEquals("物流消息", text(row(a, R.id.logistics_listview, 0), R.id.news_look_btn));
	}

	@Test
	public void couponsOpenOnUnexpiredAndTheAllTabShowsEvery() {
		MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		// The screen opens on the unexpired tab with two coupons; the all tab loads three, which
		// is why it is waited for again after the click.
		waitFor(() -> count(a, R.id.valid_coupon_gv) == 2);
		assertEquals("¥20.0", text(row(a, R.id.valid_coupon_gv, 0), R.id.shoow_price));
		a.findViewById(R.id.all_coupon_rbtn).performClick();
		waitFor(() -> count(a, R.id.all_coupon_gv) == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.all_coupon_gv).getVisibility());
		assertEquals("有效期至：2024-12-31", text(row(a, R.id.all_coupon_gv, 2), R.id.tip));
	}

	@Test
	public void preferentialEntriesAndPromotionCode() {
		MyPreferentialActivity p = Robolectric.buildActivity(MyPreferentialActivity.class).setup().get();
		int[] entries = { R.id.my_coupon_btn, R.id.my_code_btn, R.id.my_share_btn };
		Class<?>[] screens = { MyCouponActivity.class, PromotionCodeActivity.class, ShareActivity.class };
		// Each entry button starts its own screen, checked in the same order as the two arrays.
		for (int i = 0; i < 3; i++) {
			p.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(p).getComponent().getClassName());
		}
		PromotionCodeActivity a = Robolectric.buildActivity(PromotionCodeActivity.class).setup().get();
		View sure = a.findViewById(R.id.code_sure_btn);
		((EditText) a.findViewById(R.id.code_input_et)).setText("1");
		// Any text makes the confirm button clickable, gives it the active background and shows
		// the delete icon; clearing the text makes the button unclickable again.
		assertTrue(sure.isClickable());
		assertEquals(R.drawable.code_btn_click, shadowOf(sure.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.code_delete_btn).getVisibility());
		((EditText) a.findViewById(R.id.code_input_et)).setText("");
		assertFalse(sure.isClickable());
		// One code is accepted and one refused; the dialog shows the yes or the no text to match,
		// and its button closes the dialog in both cases.
		for (String code : new String[] { "123456", "654321" }) {
			((EditText) a.findViewById(R.id.code_input_et)).setText(code);
			sure.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			boolean yes = code.equals("123456");
			assertEquals(yes, d.findViewById(R.id.dialog_pro_code_yes_tv).getVisibility() == View.VISIBLE);
			assertEquals(!yes, d.findViewById(R.id.dialog_pro_code_no_tv).getVisibility() == View.VISIBLE);
			d.findViewById(R.id.dialog_pro_code_sure).performClick();
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void footprintShowsTheEndedOrders() throws Exception {
		// Orders are seeded in states 2, 4 (set in a second request) and 5; the footprint lists
		// only the two ended ones, state 4 first, and leaves out the state-2 order.
		order(1, 2);
		String done = order(1, 2);
		HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), WS + "SetOrderState?orderid=" + done + "&stateid=4&statename=已成交");
		order(1, 5);
		MyFootprintActivity a = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
		waitFor(() -> count(a, R.id.foot_listview) == 2);
		View first = row(a, R.id.foot_listview, 0);
		assertEquals("已成交", text(first, R.id.foot_item_status_tv));
		// Row 0 also carries the route, company, freight with two decimals and driver name of the
		// ended order.
		assertEquals("杭州  至  重庆", text(first, R.id.foot_item_address));
		assertEquals("公司：示例丙物流公司", text(first, R.id.foot_item_company));
		assertEquals("运费：¥450.00", text(first, R.id.foot_item_freight));
		assertEquals("李师傅", text(first, R.id.foot_item_name));
		assertEquals("已取消", text(row(a, R.id.foot_listview, 1), R.id.foot_item_status_tv));
	}

	@Test
	public void addressBookCallsTheChosenContact() {
		AddBookActivity a = Robolectric.buildActivity(AddBookActivity.class).setup().get();
		waitFor(() -> count(a, R.id.addbook_listview) == 2);
		assertEquals("王师傅", text(row(a, R.id.addbook_listview, 1), R.id.addbook_item_name));
		AbsListView list = a.findViewById(R.id.addbook_listview);
		list.performItemClick(null, 1, 1);
		// Clicking a contact first asks for confirmation; after the positive button, the main
		// looper is idled so work posted by the click runs before the call intent is read.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认拨打电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted(a);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	/** Reads a private field of the app (the appointment's media player). */
	static class ReflectionField {
		/**
		 * Looks up the field on the object's own class only, so a field declared in a superclass
		 * is not found and NoSuchFieldException propagates.
		 */
		static Object get(Object target, String name) throws Exception {
			java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		}
	}
}
