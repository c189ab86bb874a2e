/*
 * Reuses the destination map page to pick a start address: it retitles the bar as 起始地址 and gives
 * the map the "addressStart" extra instead of the destination.
 */
package com.dormelix.baidu.sustom.baidu;

import android.os.Bundle;
import android.widget.TextView;

import com.dormelix.custom.R;

/**
 * 起始地址地图选择：与目的地页面相同，地图从传入的起始地址开始
 */
public class LocationActivity extends LocationEndAddressActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.bar_title)).setText("起始地址");
	}

	@Override
	protected String getEndAddress() {
		// Replaces the parent's source for the address the map opens on; getStringExtra returns
		// null when the extra was not put on the intent.
		return getIntent().getStringExtra("addressStart");
	}
}
