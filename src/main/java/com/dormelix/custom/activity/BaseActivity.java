/*
 * Base Activity for screens with a side drawer: initSlidingMenu builds a DrawerView for the given
 * activity and keeps the SlidingMenu it returns in side_drawer, which stays null until then.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dormelix.custom.activity.widget.DrawerView;
import com.dormelix.custom.activity.widget.SlidingMenu;

public class BaseActivity extends Activity {

	protected SlidingMenu side_drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * 实例化侧滑对象
	 */
	protected void initSlidingMenu(Activity mActivity) {
		side_drawer = new DrawerView(mActivity).initSlidingMenu();
	}


}
