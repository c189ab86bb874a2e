/*
 * One area row, holding its display name and its pkid; CitycodeUtil reads only the name.
 */
package com.dormelix.custom.bean;

/**
 * 省市区
 */
public class AreaDbInfo {

	private String name;
	private String pkid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
}
