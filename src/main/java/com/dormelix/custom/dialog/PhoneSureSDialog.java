/*
 * Shows a one-button dialog whose button closes the activity passed in and then dismisses the
 * dialog. It keeps no state beyond its constructor arguments.
 */
package com.dormelix.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormelix.custom.R;

public class PhoneSureSDialog extends Dialog {
	private Context context;
	private Activity activity;

	public PhoneSureSDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	public PhoneSureSDialog(Context context, int theme, Activity activity) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone_sure_s);
		TextView sureBtn = (TextView) findViewById(R.id.phone_sure_s_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing the activity before dismissing means a single tap closes both.
				activity.finish();
				dismiss();
			}
		});
	}

}
