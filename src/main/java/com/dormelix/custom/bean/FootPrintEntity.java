/*
 * Getter and setter holder for one footprint entry: an int status plus time, address, company,
 * freight and name, all kept as strings.
 */
package com.dormelix.custom.bean;

/**
 * 足迹
 */
public class FootPrintEntity {

	private int status;
	private String time;
	private String address;
	private String company;
	/**
	 * A String, not a number, so any sums need it parsed first.
	 */
	private String freight;
	private String name;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
