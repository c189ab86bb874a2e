/*
 * Getter and setter holder for one message. MyNewsAdapter shows typename, mcontent and addtime;
 * the id, type id, read flag, user id and phone are stored alongside.
 */
package com.dormelix.custom.bean;

/**
 * 消息
 */
public class MyNewsEntity {

	private int id;
	private String mcontent;
	private String addtime;
	private int typeid;
	private String typename;
	/**
	 * An int flag set through setIsread; the shown code gives no meaning to its values.
	 */
	private int isread;
	private int userid;
	private String mobilephone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
}
