/*
 * Shows a promotion code notice with one of two panes chosen by a flag, and a button that just
 * dismisses it.
 */
package com.dormelix.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelix.custom.R;

/**
 * 优惠码提示
 */
public class PromotionCodeDialog extends Dialog implements View.OnClickListener{

	/**
	 * Read once in initView during onCreate, so setYes must be called before the first show. Later
	 * calls do not switch the visible pane.
	 */
	private boolean isYes;
	
	public PromotionCodeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public PromotionCodeDialog(Context context) {
		super(context);
	}
	
	
	public void setYes(boolean isYes) {
		this.isYes = isYes;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_promotion_code);
		initView();
	}
	
	private TextView yesTv = null;
	private LinearLayout noTv = null;
	private TextView sureBtn = null;

	private void initView() {
		sureBtn = (TextView) findViewById(R.id.dialog_pro_code_sure);
		sureBtn.setOnClickListener(this);
		
		
		yesTv = (TextView) findViewById(R.id.dialog_pro_code_yes_tv);
		// noTv is a LinearLayout despite its name, and the cast must match the layout.
		noTv = (LinearLayout) findViewById(R.id.dialog_pro_code_no_tv);
		
		// Exactly one pane is visible: true shows yesTv and hides the other, and false does the
		// reverse.
		if (isYes) {
			yesTv.setVisibility(View.VISIBLE);
			noTv.setVisibility(View.GONE);
		}else {
			yesTv.setVisibility(View.GONE);
			noTv.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pro_code_sure:
			dismiss();
			break;

		default:
			break;
		}
	}

}
