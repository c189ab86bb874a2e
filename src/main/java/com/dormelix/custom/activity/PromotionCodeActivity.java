/*
 * Promo-code entry screen. The activity is its own TextWatcher, so each edit toggles the delete
 * icon and the confirm button's look and clickability. Confirming shows PromotionCodeDialog, with
 * setYes chosen by an exact string comparison on the input.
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
import android.widget.TextView;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;
import com.dormelix.custom.dialog.PromotionCodeDialog;

/**
 * 优惠码界面
 */
public class PromotionCodeActivity extends Activity implements View.OnClickListener, TextWatcher{

	private ImageView backBtn = null;
	private TextView title = null;
	private EditText input = null;
	private ImageView deleteBtn = null;
	private Button sureBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 加入Activity管理器
		 */
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_promotion_code);
		
		// Views and listeners are wired only after setContentView has inflated the layout.
		initView();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("优惠码");
		deleteBtn = (ImageView) findViewById(R.id.code_delete_btn);
		deleteBtn.setOnClickListener(this);
		input = (EditText) findViewById(R.id.code_input_et);
		input.addTextChangedListener(this);
		sureBtn = (Button) findViewById(R.id.code_sure_btn);
		// The listener is set here; clickability is then driven by onTextChanged.
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 返回
		 */
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		/*
		 * 删除
		 */
		case R.id.code_delete_btn:
			// Setting empty text fires onTextChanged, which then hides this icon and disables the
			// confirm button.
			input.setText("");
			break;
		/*
		 * 确定
		 */
		case R.id.code_sure_btn:
			sureBtnClick();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 确定
	 */
	private void sureBtnClick() {
		// setYes is called before show so the dialog opens in the chosen state.
		PromotionCodeDialog dialog = new PromotionCodeDialog(this, R.style.MyDialog);
		// Exact match with no trimming: "123456 " with a trailing space takes the false branch.
		if(input.getText().toString().equals("123456")){
			dialog.setYes(true);
		}else{
			dialog.setYes(false);
		}
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide animation as the back icon in onClick.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/*
		 * 未输入时背景为未点击状态
		 * 输入字符时背景为点击状态
		 */
		if(input.getText().toString().length()>0){
			deleteBtn.setVisibility(View.VISIBLE);
			sureBtn.setBackground(getResources().getDrawable(R.drawable.code_btn_click));
			sureBtn.setClickable(true);
		}else{
			deleteBtn.setVisibility(View.GONE);
			sureBtn.setBackground(getResources().getDrawable(R.drawable.code_btn_unclick));
			sureBtn.setClickable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
