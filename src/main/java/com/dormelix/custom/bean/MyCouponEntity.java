/*
 * Getter and setter holder for one coupon: id, amount, issue and expiry times, owner id and phone.
 */
package com.dormelix.custom.bean;

/**
 * 优惠券
 */
public class MyCouponEntity {

	private int id;
	/**
	 * A double, which MyCouponAdapter prints directly, e.g. 5.0 for 5.
	 */
	private double money;
	private String addtime;
	/**
	 * The expiry time, shown as stored after 有效期至： in MyCouponAdapter.
	 */
	private String lasttime;
	private int userid;
	private String mobilephone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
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
