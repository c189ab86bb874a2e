/*
 * Holds one wallet record as plain fields with accessors: the money and line amounts, the owning
 * user's id and a phone number. Nothing here validates or converts any value.
 */
package com.dormelix.custom.bean;

/**
 * 钱包
 */
public class MyWalletEntity {

	/**
	 * ID is an int here, while UserEntity keeps its ID as a String, so callers comparing the two
	 * must convert one side.
	 */
	private int ID;
	private double money;
	private double line;
	private int userid;
	private String mobilephone;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getLine() {
		return line;
	}

	public void setLine(double line) {
		this.line = line;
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
