/*
 * Stand-in for the Baidu map SDK (map renderer, location device and geocoding server cannot
 * run here): only the members that the app calls.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
