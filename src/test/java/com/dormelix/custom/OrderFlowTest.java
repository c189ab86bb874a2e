/*
 * Drives the shipping-order screens under Robolectric. Each test builds the main screen or a
 * picker screen and acts on its views, then checks the toasts, field texts and started intents,
 * and, where an order is sent, the record the server stores. The helpers build on each other: home
 * waits until the start field has text, and priced builds on home to reach a screen that already
 * shows a server price. Picker results are carried back by hand: the intent the main screen
 * started and the picker's result intent are both passed to receiveResult, as the platform would
 * do on return.
 */
package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormelix.baidu.sustom.baidu.LocationActivity;
import com.dormelix.baidu.sustom.baidu.LocationEndAddressActivity;
import com.dormelix.custom.activity.MainActivity;
import com.dormelix.custom.activity.PhoneProveActivity;
import com.dormelix.custom.activity.SelectCityActivity;
import com.dormelix.custom.activity.TakePhotoActivity;
import com.dormelix.custom.util.Constant;
import com.dormelix.custom.util.HttpUtils;
import com.dormelix.custom.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderFlowTest extends AppTest {

	/**
	 * Builds and fully starts the main screen, then waits until the start address field holds
	 * text, so every test begins with a start point already filled in.
	 */
	private static MainActivity home() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> text(a, R.id.start_text).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Clicks the entry at index in the list of the most recently shown AlertDialog; the caller
	 * must first click a view that opens such a list, otherwise this acts on whatever dialog was
	 * shown last.
	 */
	private static void pickItem(int index) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(index);
	}

	/** Packing 1, end address typed, 200 kg and 0.4 m³ chosen: priced by the server. */
	private static MainActivity priced() {
		MainActivity a = home();
		// Packing is chosen first because the end field, weight field and send button answer only
		// with a toast until it is (see the first test); the price is awaited last, after
		// distance, weight and volume are all set.
		click(a, R.id.main_goods_one_btn);
		((EditText) a.findViewById(R.id.end_text)).setText("重庆市渝中区");
		// A kilometre unit in the distance label means a mileage has come back for the typed end
		// address.
		waitFor(() -> text(a, R.id.goods_distance).contains("公里"));
		click(a, R.id.goods_weight_edt);
		// Index 2 of the weight list gives 200 and index 1 of the volume list gives 0.4, as
		// weightAndVolumeArePricedByTheServer asserts.
		pickItem(2);
		click(a, R.id.goods_volume_edt);
		pickItem(1);
		waitFor(() -> text(a, R.id.goods_lowest_txt).startsWith("￥"));
		return a;
	}

	@Test
	public void packingTypeIsNeededAndEachButtonChecksOnlyItsBox() {
		MainActivity a = home();
		// Before any packing type is chosen, the end field, the weight field and the send button
		// each give the same toast; the toast record is reset before each click so each assertion
		// sees only that click's toast.
		for (int id : new int[] { R.id.end_text, R.id.goods_weight_edt, R.id.main_send_btn }) {
			ShadowToast.reset();
			click(a, id);
			assertEquals("请选择货物外观！", toast());
		}
		int[] buttons = { R.id.main_goods_one_btn, R.id.main_goods_two_btn, R.id.main_goods_three_btn };
		int[] boxes = { R.id.main_goods_check_one, R.id.main_goods_check_two, R.id.main_goods_check_three };
		int[] labels = { R.id.main_goods_tv_one, R.id.main_goods_tv_two, R.id.main_goods_tv_three };
		int[] descs = { R.id.main_goods_desc_one, R.id.main_goods_desc_two, R.id.main_goods_desc_three };
		int yellow = a.getResources().getColor(R.color.yellow_color);
		// After each packing button is clicked, exactly one box is checked, one label is yellow
		// and one description is visible, all at the chosen index; with chosen = 1, for example,
		// only the second entry of each array matches.
		for (int chosen = 0; chosen < 3; chosen++) {
			click(a, buttons[chosen]);
			for (int i = 0; i < 3; i++) {
				assertEquals(i == chosen, ((CheckBox) a.findViewById(boxes[i])).isChecked());
				assertEquals(i == chosen, ((TextView) a.findViewById(labels[i])).getCurrentTextColor() == yellow);
				assertEquals(i == chosen, a.findViewById(descs[i]).getVisibility() == View.VISIBLE);
			}
		}
		// Once a packing type is set, tapping the end field opens the area picker instead of
		// showing the toast.
		click(a, R.id.end_text);
		assertEquals(SelectCityActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void destinationFromTheAreaList() {
		SelectCityActivity s = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		GridView grid = s.findViewById(R.id.gv_city);
		// The area list opens on 31 top-level entries; clicking position 10 selects that entry and
		// shows it in the chosen-text field.
		assertEquals(31, grid.getCount());
		assertEquals("北京市", grid.getAdapter().getItem(0));
		grid.performItemClick(null, 10, 10);
		assertEquals("浙江省", text(s, R.id.tv_city));
		// Submitting with only the first level chosen is refused with a toast that asks for the
		// next level.
		click(s, R.id.bar_submit);
		assertEquals("请再选择“区”或“市”", toast());
		// The delete icon clears the chosen text and puts the list back at the top level with all
		// 31 entries.
		click(s, R.id.iv_delete);
		assertEquals("", text(s, R.id.tv_city));
		assertEquals(31, grid.getCount());
		grid.performItemClick(null, 10, 10);
		assertEquals("杭州市", grid.getAdapter().getItem(0));
		grid.performItemClick(null, 0, 0);
		assertEquals("上城区", grid.getAdapter().getItem(0));
		// Once three levels are chosen, submit finishes the picker, and its result carries the
		// three names joined with no separator.
		grid.performItemClick(null, 0, 0);
		click(s, R.id.bar_submit);
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("浙江省杭州市上城区", result.getStringExtra(Constant.ADDRESS_INFO));

		// The picker's result is replayed into a fresh main screen through receiveResult with the
		// intent the end field started, which fills the end field with the same string.
		MainActivity a = home();
		click(a, R.id.main_goods_two_btn);
		click(a, R.id.end_text);
		Intent opened = nextStarted(a);
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, result);
		assertEquals("浙江省杭州市上城区", text(a, R.id.end_text));
	}

	@Test
	public void destinationOnTheMapIsGeocodedAndItsCentreNamed() {
		MainActivity a = home();
		((EditText) a.findViewById(R.id.end_text)).setText("杭州西湖区");
		// The map button passes the typed end text to the map screen in the addressEnd extra.
		click(a, R.id.end_btn);
		Intent opened = nextStarted(a);
		assertEquals("杭州西湖区", opened.getStringExtra("addressEnd"));
		LocationEndAddressActivity map = Robolectric.buildActivity(LocationEndAddressActivity.class, opened).setup().get();
		// The map screen looks up the typed text and shows a fuller address in its input; confirm
		// puts that address into the result intent, which is then handed back to the main screen.
		waitFor(() -> text(map, R.id.map_input).equals("浙江省杭州市西湖区西湖街道"));
		click(map, R.id.btn_confirm);
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("浙江省杭州市西湖区西湖街道", text(a, R.id.end_text));

		// For an address with no match, the map screen only shows a toast, so no result intent is
		// checked.
		Intent nowhere = new Intent(a, LocationEndAddressActivity.class).putExtra("addressEnd", "火星基地");
		Robolectric.buildActivity(LocationEndAddressActivity.class, nowhere).setup();
		waitForToast("抱歉，未能找到结果");
	}

	@Test
	public void startOnTheMapNeedsTheFixThenMovesTheFixAndTheDistance() {
		MainActivity a = home();
		((EditText) a.findViewById(R.id.end_text)).setText("上海市浦东新区陆家嘴");
		// With the located start and this end address, the mileage is a fixed 169 km, which serves
		// as the baseline that must change later in the test.
		waitFor(() -> text(a, R.id.goods_distance).equals("里程：169公里"));
		String fix = text(a, R.id.start_text);
		((EditText) a.findViewById(R.id.start_text)).setText("");
		// With the start field emptied, refresh shows the locating toast instead of opening the
		// map.
		click(a, R.id.refresh_btn);
		assertEquals("正在定位中...", toast());
		((EditText) a.findViewById(R.id.start_text)).setText("北京东城区");
		click(a, R.id.refresh_btn);
		Intent opened = nextStarted(a);
		assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("北京东城区", opened.getStringExtra("addressStart"));
		LocationActivity map = Robolectric.buildActivity(LocationActivity.class, opened).setup().get();
		waitFor(() -> text(map, R.id.map_input).equals("北京市东城区东华门"));
		click(map, R.id.btn_confirm);
		shadowOf(a).receiveResult(opened, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("北京市东城区东华门", text(a, R.id.start_text));
		// After the map result comes back, the start text differs from the first fix and the
		// distance is recomputed from the new start, giving 1074 km instead of 169.
		assertNotEquals(fix, text(a, R.id.start_text));
		waitFor(() -> !text(a, R.id.goods_distance).equals("里程：169公里"));
		assertEquals("里程：1074公里", text(a, R.id.goods_distance));
		// The stored user coordinates now hold the picked point; they are compared as strings, so
		// their exact formatting is part of the check.
		assertEquals("39.9288", Util.getUserLatitude());
		assertEquals("116.416", Util.getUserLongitude());
	}

	@Test
	public void weightAndVolumeArePricedByTheServer() {
		MainActivity a = priced();
		assertEquals("200", text(a, R.id.goods_weight_edt));
		assertEquals("0.4", text(a, R.id.goods_volume_edt));
		// With the values picked in priced, the server returns this lowest price, a one-day
		// fastest time and a mileage of 1311 km.
		assertEquals("￥218.0", text(a, R.id.goods_lowest_txt));
		assertEquals("最快时效：1.0天", text(a, R.id.goods_time));
		assertEquals("里程：1311公里", text(a, R.id.goods_distance));

		// main_weight_up toggles the volume row: the first click hides it and the second shows it
		// again.
		click(a, R.id.main_weight_up);
		assertEquals(View.GONE, a.findViewById(R.id.main_volume_layout).getVisibility());
		click(a, R.id.main_weight_up);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_volume_layout).getVisibility());

		// Index 0 of the weight list is a range shown as text, not a number; switching the packing
		// type while it is selected leads to the toast that asks for weight or volume.
		click(a, R.id.goods_weight_edt);
		pickItem(0);
		assertEquals("100以下", text(a, R.id.goods_weight_edt));
		click(a, R.id.main_goods_three_btn);
		waitForToast("请选择货物重量或体积");
	}

	@Test
	public void sendChecksTheFormAndStoresTheOrder() throws Exception {
		JSONObject user = loggedInUser();
		MainActivity a = home();
		// Send checks the fields in order, end address first and then weight, each with its own
		// toast, so the fields are filled one at a time to reach each check.
		click(a, R.id.main_goods_one_btn);
		click(a, R.id.main_send_btn);
		assertEquals("请输入终点地址！", toast());
		((EditText) a.findViewById(R.id.end_text)).setText("重庆市渝中区");
		click(a, R.id.main_send_btn);
		assertEquals("请输入重量！", toast());

		// A fresh priced screen supplies the confirmation dialog, whose price text uses a
		// different yen sign character from the main screen's price label.
		a = priced();
		click(a, R.id.main_send_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("¥218.0", ((TextView) dialog.findViewById(R.id.sure_price_txt)).getText().toString());
		((EditText) dialog.findViewById(R.id.sure_name_edt)).setText("");
		// The dialog checks name before phone; the phone is then set to the logged-in user's own
		// number, and the commit goes straight to the server and ends in the success toast.
		dialog.findViewById(R.id.sure_commit_btn).performClick();
		assertEquals("请输入姓名！", toast());
		((EditText) dialog.findViewById(R.id.sure_name_edt)).setText("王五");
		((EditText) dialog.findViewById(R.id.sure_phone_edt)).setText("");
		dialog.findViewById(R.id.sure_commit_btn).performClick();
		assertEquals("请输入手机号码！", toast());
		((EditText) dialog.findViewById(R.id.sure_phone_edt)).setText(user.getString("mobilephone"));
		dialog.findViewById(R.id.sure_commit_btn).performClick();
		waitForToast("提交成功！");
		assertFalse(dialog.isShowing());
		// The stored order is fetched by the id the app left in AppApplication.orderid and
		// compared field by field with what was entered; miles is a double on the server and is
		// cast to int before the comparison.
		JSONObject order = new JSONObject(HttpUtils.getByHttpClient(a,
				WS + "GetOrderById?orderid=" + AppApplication.orderid)).getJSONObject("resultdata");
		assertEquals(user.getString("ID"), order.getString("fromuserid"));
		assertEquals("纸箱", order.getString("packtypename"));
		assertEquals("重庆市渝中区", order.getString("endaddress"));
		assertEquals(200, order.getInt("kg"));
		assertEquals(1311, (int) order.getDouble("miles"));
		assertEquals(218, order.getInt("price"));
		// minprice is a double, so it is compared with 218 at zero tolerance.
		assertEquals(218, AppApplication.minprice, 0);

		// After a successful submit, a further dialog is the latest one, and its confirm button
		// opens the photo screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_tip_sure_btn).performClick();
		assertEquals(TakePhotoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aHashInATypedAddressIsSentWithTheRest() throws Exception {
		JSONObject user = loggedInUser();
		MainActivity a = home();
		click(a, R.id.main_goods_one_btn);
		((EditText) a.findViewById(R.id.end_text)).setText("重庆市江北区观音桥3#楼");
		// The end address contains a hash sign, and the stored order must keep both the sign and
		// the text after it; only weight is picked here, and a price still arrives.
		click(a, R.id.goods_weight_edt);
		pickItem(2);
		waitFor(() -> text(a, R.id.goods_lowest_txt).startsWith("￥"));
		click(a, R.id.main_send_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.sure_name_edt)).setText("王五");
		dialog.findViewById(R.id.sure_commit_btn).performClick();
		waitForToast("提交成功！");
		JSONObject order = new JSONObject(HttpUtils.getByHttpClient(a,
				WS + "GetOrderById?orderid=" + AppApplication.orderid)).getJSONObject("resultdata");
		assertEquals("重庆市江北区观音桥3#楼", order.getString("endaddress"));
		assertEquals(200, order.getInt("kg"));
		assertEquals("王五", order.getString("username"));
	}

	@Test
	public void sendWithoutLoginVerifiesThePhone() {
		// No loggedInUser call is made here, so committing the dialog starts phone verification
		// with the typed phone and name as extras instead of submitting.
		MainActivity a = priced();
		click(a, R.id.main_send_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.sure_name_edt)).setText("赵六");
		((EditText) dialog.findViewById(R.id.sure_phone_edt)).setText("13912345678");
		dialog.findViewById(R.id.sure_commit_btn).performClick();
		Intent prove = nextStarted(a);
		assertEquals(PhoneProveActivity.class.getName(), prove.getComponent().getClassName());
		assertEquals("13912345678", prove.getStringExtra("phone"));
		assertEquals("赵六", prove.getStringExtra("name"));
	}

	@Test
	public void rawTextSpacesAndEncodedTextAllReachTheServerIntact() throws Exception {
		JSONObject user = loggedInUser();
		// The URL mixes a raw space, percent-encoded UTF-8, a bare plus and an encoded plus; the
		// stored order keeps the space, decodes the escapes, reads the bare plus as a space and
		// the encoded plus as a plus, so "a+b%2Bc" becomes "a b+c".
		JSONObject order = new JSONObject(HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), WS
				+ "AddGoodsInfo?userid=" + user.getString("ID") + "&startaddress=杭州 西湖区&endaddress=%E9%87%8D%E5%BA%86"
				+ "&username=a+b%2Bc")).getJSONObject("resultdata");
		assertEquals("杭州 西湖区", order.getString("startaddress"));
		assertEquals("重庆", order.getString("endaddress"));
		assertEquals("a b+c", order.getString("username"));
		// A GET for a resource that yields no content returns null here rather than throwing.
		assertEquals(null, HttpUtils.getByHttpClient(RuntimeEnvironment.getApplication(), "http://203.0.113.10:8089/upload/none.png"));
	}
}
