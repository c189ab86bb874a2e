/*
 * Builds a sliding side menu for a host activity, fills its header with the saved user, and turns
 * taps on its rows into screen changes. The host creates the object and calls initSlidingMenu
 * once. That call inflates the menu, then initView looks up the rows, registers this object as
 * their click listener and calls showUser. Each later tap reaches onClick, which picks the target
 * activity by view id and passes it to mainToOther. Every view field stays null until
 * initSlidingMenu has run, so showUser and onClick must not be called before it.
 */
package com.dormelix.custom.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.activity.AboutActivity;
import com.dormelix.custom.activity.AddBookActivity;
import com.dormelix.custom.activity.MyAccountActivity;
import com.dormelix.custom.activity.MyNewsActivity;
import com.dormelix.custom.activity.MyOrderActivity;
import com.dormelix.custom.activity.MyPreferentialActivity;
import com.dormelix.custom.activity.MySetActivity;
import com.dormelix.custom.activity.MyWalletActivity;
import com.dormelix.custom.activity.SuggestActivity;
import com.dormelix.custom.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DrawerView implements View.OnClickListener {

	private static final String TAG = DrawerView.class.getSimpleName();
	private final Activity activity;
	SlidingMenu slidingMenu;
	private RelativeLayout myPreferentialBtn = null;
	private RelativeLayout myNewsBtn = null;
	private RelativeLayout mySetBtn = null;
	private RelativeLayout suggestBtn;
	private RelativeLayout myOrderBtn = null;
	private RelativeLayout myBookBtn = null;
	private RelativeLayout myWalletBtn = null;
	private LinearLayout myAccountBtn = null;
	private RelativeLayout aboutBtn;
	private ImageView usericon = null;
	/**
	 * Shared loader instance; showUser uses it to display the avatar URL in usericon.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nameTxt = null;
	private TextView phoneTxt = null;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Configures the menu, attaches it to the activity and returns it so the host can keep it, for
	 * example to open or close it. A second call builds another menu and rebinds every view field
	 * to the new one.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(this.activity);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.attachToActivity(this.activity, 1);
		// The menu layout must be set before initView runs, since each findViewById there searches
		// this layout.
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		// The opened callback is empty, so opening the menu does not refresh the header; the host
		// calls showUser itself.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
			}
		});
		initView();
		return slidingMenu;
	}

	private void initView() {
		Log.i(TAG, "initView");
		// Only showUser reads the three header views; each of the nine rows below gets this object
		// as its listener.
		usericon = (ImageView) slidingMenu.findViewById(R.id.user_icon);
		nameTxt = (TextView) slidingMenu.findViewById(R.id.user_name);
		phoneTxt = (TextView) slidingMenu.findViewById(R.id.user_phone);
		aboutBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_about);
		aboutBtn.setOnClickListener(this);
		suggestBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_suggest);
		suggestBtn.setOnClickListener(this);
		myPreferentialBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_coupon);
		myPreferentialBtn.setOnClickListener(this);
		myNewsBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_news);
		myNewsBtn.setOnClickListener(this);
		mySetBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_set);
		mySetBtn.setOnClickListener(this);
		myOrderBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_order);
		myOrderBtn.setOnClickListener(this);
		myBookBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_addbook);
		myBookBtn.setOnClickListener(this);
		myWalletBtn = (RelativeLayout) slidingMenu
				.findViewById(R.id.btn_purse);
		myWalletBtn.setOnClickListener(this);
		// The account row is cast to LinearLayout, unlike the other rows, so the layout must
		// declare it with that type.
		myAccountBtn = (LinearLayout) slidingMenu
				.findViewById(R.id.logout_layout);
		myAccountBtn.setOnClickListener(this);
		showUser();
	}

	/**
	 * Fills the header with the saved user. Call it again whenever the host screen comes back,
	 * since logging in or out happens on other screens.
	 */
	public void showUser() {
		// Without a URL the icon is left as it was, so it keeps the layout image or the avatar
		// from an earlier call.
		if (!Util.getUserUrl().equals("")) {
			imageLoader.displayImage(Util.getUserUrl(), usericon);
		}
		// An empty user id means the user is not logged in. The name shows a placeholder and the
		// phone row is hidden. When logged in, the name (empty if none) and the phone are shown.
		if (Util.getUserId().equals("")) {
			nameTxt.setText("未登陆");
			phoneTxt.setVisibility(View.GONE);
		} else {
			phoneTxt.setVisibility(View.VISIBLE);
			nameTxt.setText(Util.getUserName());
			// An empty phone leaves the previous text in place rather than clearing it.
			if (!Util.getUserPhone().equals("")) {
				phoneTxt.setText(Util.getUserPhone());
			}
		}
	}

	/**
	 * Dispatches by view id; an id that is not listed does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_layout:
			// Only the account row also toggles the menu; the other rows leave it as it is while
			// the new screen opens.
			mainToOther(MyAccountActivity.class);
			slidingMenu.toggle(false);
			break;
		case R.id.btn_purse:
			mainToOther(MyWalletActivity.class);
			break;
		case R.id.btn_order:
			mainToOther(MyOrderActivity.class);
			break;
		case R.id.btn_news:
			mainToOther(MyNewsActivity.class);
			break;
		case R.id.btn_coupon:
			mainToOther(MyPreferentialActivity.class);
			break;
		case R.id.btn_addbook:
			mainToOther(AddBookActivity.class);
			break;
		case R.id.btn_set:
			mainToOther(MySetActivity.class);
			break;
		case R.id.btn_suggest:
			mainToOther(SuggestActivity.class);
			break;
		case R.id.btn_about:
			mainToOther(AboutActivity.class);
			break;
		}
	}

	/**
	 * Starts cls from the host activity and replaces the default transition with the two slide
	 * animations, which only takes effect when called right after startActivity.
	 */
	private void mainToOther(Class<?> cls) {
		this.activity.startActivity(new Intent(this.activity, cls));
		this.activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
