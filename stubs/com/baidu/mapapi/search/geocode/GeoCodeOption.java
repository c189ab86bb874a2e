/*
 * Stand-in for the Baidu map SDK (map renderer, location device and geocoding server cannot
 * run here): only the members that the app calls.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
