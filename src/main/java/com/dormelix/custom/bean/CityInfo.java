/*
 * Holds one area record as eight string fields with plain getters and setters. Public string
 * constants give a table name and one key per field.
 */
package com.dormelix.custom.bean;

public class CityInfo {
	public final static String TABLENAME = "zqyData";
	/**
	 * The key for the name field is area_name rather than name, so code that pairs keys with
	 * fields must use this constant and not the field name.
	 */
	public final static String NAME = "area_name";
	public final static String DDATE = "ddate";
	public final static String IDATE = "idate";
	public final static String FENLEI = "fenlei";
	public final static String FORDER = "forder";
	public final static String PKID = "pkid";
	public final static String AREA_NO = "area_no";
	/**
	 * The parent link is a plain string, like pkid. Matching a child to its parent is a string
	 * comparison, and this class gives a null parent_id no special meaning.
	 */
	public final static String PARENT_ID = "parent_id";

	/** 名称 */
	private String name;
	/** 类型 */
	private String fenlei;
	private String forder;
	/** id */
	private String pkid;
	/** 更新时间 */
	private String ddate;
	/** 录入时间*/
	private String idate;
	/** 城市编号 */
	private String area_no;
	/** 父ID */
	private String parent_id;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getForder() {
		return forder;
	}

	public void setForder(String forder) {
		this.forder = forder;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getDdate() {
		return ddate;
	}

	public void setDdate(String ddate) {
		this.ddate = ddate;
	}

	public String getIdate() {
		return idate;
	}

	public void setIdate(String idate) {
		this.idate = idate;
	}

	public String getArea_no() {
		return area_no;
	}

	public void setArea_no(String area_no) {
		this.area_no = area_no;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
