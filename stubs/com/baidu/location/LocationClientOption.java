/*
 * Stand-in for the Baidu location SDK (no location device here): only the members that the app calls.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
