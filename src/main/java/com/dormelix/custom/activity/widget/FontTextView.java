/*
 * A TextView subclass with only the two standard constructors, so it behaves exactly like
 * TextView, including when inflated from XML.
 */
package com.dormelix.custom.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏文字
 */
public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
