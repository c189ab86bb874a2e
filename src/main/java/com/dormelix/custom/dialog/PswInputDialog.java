/*
 * Shows a themed dialog that asks for a payment password. onCreate inflates the layout and routes
 * both buttons to onClick. Confirm stays open with a toast while the field is empty and closes
 * otherwise; cancel always closes.
 */
package com.dormelix.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dormelix.custom.R;

/**
 * 充值：输入支付密码
 */
public class PswInputDialog extends Dialog implements View.OnClickListener {

	/**
	 * Null until onCreate runs; onClick reads it, so the buttons work only after the layout is
	 * set.
	 */
	private EditText pswInput = null;

	public PswInputDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_password);
		pswInput = (EditText) findViewById(R.id.input_password);
		findViewById(R.id.psw_dialog_sure_btn).setOnClickListener(this);
		findViewById(R.id.psw_dialog_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.psw_dialog_sure_btn:
			// Only an exactly empty field is refused, so a single space counts as input; return
			// skips dismiss and keeps the dialog open.
			if (pswInput.getText().toString().equals("")) {
				Toast.makeText(getContext(), "请输入支付密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			break;
		case R.id.psw_dialog_cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
