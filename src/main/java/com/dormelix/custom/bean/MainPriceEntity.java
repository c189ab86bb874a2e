/*
 * Holds one price entry; weight, volume and price are all strings, so callers parse them before
 * doing any arithmetic.
 */
package com.dormelix.custom.bean;

/**
 * 价格
 */
public class MainPriceEntity {

	private String weight;
	private String volume;
	private String price;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
