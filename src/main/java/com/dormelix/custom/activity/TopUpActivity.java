/*
 * Collects a top-up amount and a choice between two payment options, then opens PswInputDialog.
 * The amount field drives the screen through onTextChanged: non-empty text shows the delete icon
 * and enables the next button, empty text hides the icon and disables the button. onClick keeps
 * the two radio buttons mutually exclusive by hand.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.dialog.PswInputDialog;

public class TopUpActivity extends Activity implements View.OnClickListener, TextWatcher {
	private ImageView backBtn = null;
	private TextView title = null;
	private RadioButton wayOneRbtn = null;
	private RadioButton wayTwoRbtn = null;
	private EditText input = null;
	private ImageView deleteBtn = null;
	private Button nextBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_top_up);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("充值");
		wayOneRbtn = (RadioButton) findViewById(R.id.pay_one_rbtn);
		wayOneRbtn.setOnClickListener(this);
		wayTwoRbtn = (RadioButton) findViewById(R.id.pay_two_rbtn);
		wayTwoRbtn.setOnClickListener(this);
		input = (EditText) findViewById(R.id.top_up_input);
//		填写充值的金额
		input.addTextChangedListener(this);
		deleteBtn = (ImageView) findViewById(R.id.top_up_delete_btn);
		deleteBtn.setOnClickListener(this);
		// No click listener is set here; onTextChanged attaches one once text exists, so the next
		// button starts inert.
		nextBtn = (Button) findViewById(R.id.top_up_next_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_one_rbtn:
			// Each click checks the tapped option and unchecks the other, so after either is
			// clicked only that one stays checked.
			wayOneRbtn.setChecked(true);
			wayTwoRbtn.setChecked(false);
			break;
		case R.id.pay_two_rbtn:
			wayOneRbtn.setChecked(false);
			wayTwoRbtn.setChecked(true);
			break;
		case R.id.top_up_delete_btn:
			// Clearing the text fires onTextChanged, which hides this icon and disables the next
			// button again.
			input.setText("");
			break;
		case R.id.top_up_next_btn:
			PswInputDialog dialog = new PswInputDialog(this, R.style.MyDialog);
			dialog.show();
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s, and any character counts: typing "0" already
		// enables the next button.
		if(input.getText().toString().length() > 0){
			deleteBtn.setVisibility(View.VISIBLE);
			nextBtn.setBackground(getResources().getDrawable(R.drawable.top_up_next_yes_btn));
			nextBtn.setClickable(true);
			// setOnClickListener replaces any earlier listener, so repeating it on every keystroke
			// still leaves a single listener.
			nextBtn.setOnClickListener(this);
		}else {
			deleteBtn.setVisibility(View.GONE);
			nextBtn.setBackground(getResources().getDrawable(R.drawable.top_up_next_btn_bg));
			// The listener stays attached, but setClickable(false) stops taps from reaching it
			// while the field is empty.
			nextBtn.setClickable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
