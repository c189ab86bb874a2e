/*
 * Keeps one lazily created, shared instance whose only method turns area rows into their display
 * names, in the same order as the rows.
 */
package com.dormelix.city;

import com.dormelix.custom.bean.AreaDbInfo;

import java.util.ArrayList;
import java.util.List;

public class CitycodeUtil {

	private static CitycodeUtil singleton;

	/**
	 * Synchronized so two threads arriving together cannot both see null and each build an
	 * instance.
	 */
	public static synchronized CitycodeUtil getSingleton() {
		if (singleton == null) {
			singleton = new CitycodeUtil();
		}
		return singleton;
	}

	/**
	 * 取出各行的名称，顺序不变
	 */
	public ArrayList<String> getProvince(List<AreaDbInfo> list) {
		// An empty input gives an empty list, and a null input throws NullPointerException in the
		// for-each.
		ArrayList<String> names = new ArrayList<String>();
		for (AreaDbInfo info : list) {
			names.add(info.getName());
		}
		return names;
	}
}
