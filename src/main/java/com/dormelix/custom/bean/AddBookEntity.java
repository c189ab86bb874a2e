/*
 * Mutable holder for one contact: name, company and phone as shown by AddBookAdapter, plus a head
 * picture, a checked flag and a start number.
 */
package com.dormelix.custom.bean;

/**
 * 通讯录联系人
 */
public class AddBookEntity {

	private String company;
	private String name;
	private String phone;
	private String headpic;
	/**
	 * Starts false; changed only through setChecked.
	 */
	private boolean checked;
	private int startNum;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}
}
