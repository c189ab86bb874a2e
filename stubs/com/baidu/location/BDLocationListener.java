/*
 * Stand-in for the Baidu location SDK (no location device here): only the members that the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
