/*
 * Template for simple screens with a back button and a title. onCreate registers the activity with
 * AppApplication so exit can close it, inflates layoutId and sets the title from titleText, so a
 * subclass only overrides those two hooks. The back button and the system back key both close it
 * with the same slide-right animation.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;

/**
 * 关于我们；设置和分享页面同样只显示布局和标题栏
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(layoutId());
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(titleText());
	}

	/** 本页布局，带 btn_back 和 tv_title 的标题栏 */
	protected int layoutId() {
		return R.layout.activity_about;
	}

	protected String titleText() {
		return "关于我们";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			// Called straight after finish so the closing of this screen uses these animations.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
