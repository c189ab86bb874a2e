/*
 * Carries one user's profile as plain fields with get and set methods: the id, picture, contact
 * details, password, user type as both number and name, rank, integral, add time and display name.
 * Every value is stored exactly as it is set, and no field is checked or derived from another.
 */
package com.dormelix.custom.bean;

/**
 * 用户
 */
public class UserEntity {

	/**
	 * ID is a String, unlike the int ID of MyWalletEntity.
	 */
	private String ID;
	private String headpic;
	private String mobilephone;
	private String email;
	private String password;
	private int usertype;
	private String usertypename;
	private int rank;
	private int integral;
	/**
	 * addtime is held as text, so nothing here parses it or checks its format.
	 */
	private String addtime;
	private String userdisplayname;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public void setUsertypename(String usertypename) {
		this.usertypename = usertypename;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUserdisplayname() {
		return userdisplayname;
	}

	public void setUserdisplayname(String userdisplayname) {
		this.userdisplayname = userdisplayname;
	}
}
