/*
 * Stand-in for the Baidu map SDK (map renderer, location device and geocoding server cannot
 * run here): only the members that the app calls.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
