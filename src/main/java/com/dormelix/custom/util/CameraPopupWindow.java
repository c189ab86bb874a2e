/*
 * Inflates a three-choice popup menu. The camera and gallery items go to the caller's listener,
 * which tells them apart by view id; cancel only dismisses the popup. The popup spans the full
 * width and is only as tall as its content.
 */
package com.dormelix.custom.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dormelix.custom.R;

/**
 * 拍照与相册选择弹出菜单
 */
public class CameraPopupWindow extends PopupWindow {

	public CameraPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.camera_alert_dialog, null);
		view.findViewById(R.id.open_camera).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pick_image).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.camera_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take focus, so it receives key presses such as back.
		setFocusable(true);
		// The 0xb0 alpha in this ARGB value makes the background a translucent dark shade.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
