/*
 * Share screen: AboutActivity's back button and title handling with its own layout and the title
 * 分享.
 */
package com.dormelix.custom.activity;

import com.dormelix.custom.R;

public class ShareActivity extends AboutActivity {

	@Override
	protected int layoutId() {
		return R.layout.activity_share;
	}

	@Override
	protected String titleText() {
		return "分享";
	}
}
