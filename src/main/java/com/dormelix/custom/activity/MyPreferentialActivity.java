/*
 * A menu screen for the user's discounts, where three rows open the coupon, promotion-code and
 * share screens. Every forward move goes through toOtherActivity, so each one uses the same
 * slide-in-from-right transition. The back button and the back key both close the screen with the
 * reverse slide.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;

/**
 * 我的优惠
 *
 */
public class MyPreferentialActivity extends Activity implements View.OnClickListener{
	
	@SuppressWarnings("unused")
	private static final String TAG = MyPreferentialActivity.class.getSimpleName();
	private ImageView backBtn = null;
	private TextView title = null;
	private RelativeLayout couponBtn = null;
	private RelativeLayout codeBtn = null;
	private RelativeLayout shareBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object before the layout is inflated.
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_my_preferential);
		
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("我的优惠");
		
		couponBtn = (RelativeLayout)findViewById(R.id.my_coupon_btn);
		couponBtn.setOnClickListener(this);
		codeBtn = (RelativeLayout)findViewById(R.id.my_code_btn);
		codeBtn.setOnClickListener(this);
		shareBtn = (RelativeLayout)findViewById(R.id.my_share_btn);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.my_coupon_btn:
			toOtherActivity(MyCouponActivity.class);
			break;
		case R.id.my_code_btn:
			toOtherActivity(PromotionCodeActivity.class);
			break;
		case R.id.my_share_btn:
			toOtherActivity(ShareActivity.class);
			break;
		case R.id.btn_back:
			// finish comes before overridePendingTransition so the exit animation applies to this
			// closing screen.
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared launcher: opens cls and applies the right-to-left slide pair, keeping the three menu
	 * targets consistent.
	 */
	private void toOtherActivity(Class<?> cls){
		Intent preIntent = new Intent(this, cls);
		startActivity(preIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		// Matches the back-button branch of onClick so both exits animate the same way.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
