/*
 * Shows a themed two-button dialog. Confirm starts TakePhotoActivity from the supplied activity
 * with a slide transition, then closes; cancel only closes.
 */
package com.dormelix.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormelix.custom.R;
import com.dormelix.custom.activity.TakePhotoActivity;

/**
 * 下单成功后提示上传货物照片
 */
public class UploadTipDialog extends Dialog implements View.OnClickListener {

	/**
	 * The activity used to launch the photo screen and to set its transition; it may differ from
	 * the Context given to the dialog.
	 */
	private Activity activity;

	public UploadTipDialog(Context context, int theme, Activity activity) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tip_upload);
		findViewById(R.id.upload_tip_sure_btn).setOnClickListener(this);
		findViewById(R.id.upload_tip_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_tip_sure_btn:
			activity.startActivity(new Intent(activity, TakePhotoActivity.class));
			// overridePendingTransition has to follow startActivity, because it applies to the
			// launch just requested.
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// The dialog is dismissed after the launch, so it is gone by the time the user
			// returns.
			dismiss();
			break;
		case R.id.upload_tip_cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
