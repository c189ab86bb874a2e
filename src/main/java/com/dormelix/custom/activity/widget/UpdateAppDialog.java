/*
 * A dialog in the update_soft style that shows the update_app_progress layout centered and fully
 * opaque, and exposes that layout's image view so callers can change it.
 */
package com.dormelix.custom.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormelix.custom.R;

public class UpdateAppDialog extends Dialog {

	private WindowManager.LayoutParams lp;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageView img;

	public UpdateAppDialog(Context context) {
		super(context, R.style.update_soft);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.update_app_progress,null);
		img=(ImageView) layout.findViewById(R.id.update_view_image);
		setContentView(layout);
		// Edits to the window attributes apply only once they are written back with setAttributes.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public ImageView getImg() {
		return img;
	}
	/**
	 * Only replaces the stored reference; the image shown in the dialog stays the one from the
	 * layout.
	 */
	public void setImg(ImageView img) {
		this.img = img;
	}
	
}
