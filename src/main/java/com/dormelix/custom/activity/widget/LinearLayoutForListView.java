/*
 * Adds nothing to LinearLayout; the two-argument constructor is what lets a layout file inflate it
 * like any LinearLayout.
 */
package com.dormelix.custom.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 放在滚动视图里的纵向列表
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
