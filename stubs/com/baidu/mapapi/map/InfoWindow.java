/*
 * Stand-in for the Baidu map SDK (no map renderer here): only the members that the app calls.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public InfoWindow(View view, LatLng position, int yOffset) {
	}
}
