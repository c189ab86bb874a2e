/*
 * Settings screen: AboutActivity's back button and title handling with its own layout and the
 * title 设置.
 */
package com.dormelix.custom.activity;

import com.dormelix.custom.R;

public class MySetActivity extends AboutActivity {

	@Override
	protected int layoutId() {
		return R.layout.activity_my_set;
	}

	@Override
	protected String titleText() {
		return "设置";
	}
}
