/*
 * Getter and setter holder for the values of a new order: packing type, start and end addresses,
 * weight, volume, distance, vehicle rule, price range and coordinates.
 */
package com.dormelix.custom.bean;

/**
 * 下单信息
 */
public class AddGoodsInfoEntity {

	/**
	 * Named packingtype here but packtypeid in MyOrderEntity and AppApplication; both are ints.
	 */
	private int packingtype;
	private String startaddress;
	private String endaddress;
	/**
	 * An int here but a long in MyOrderEntity.
	 */
	private int kg;
	private double square;
	/**
	 * Several types differ from AppApplication's fields of the same name: miles and maxprice are
	 * Strings there and doubles here, so copying between them needs parsing or formatting.
	 */
	private double miles;
	private int statute;
	private double maxprice;
	private double minprice;
	/**
	 * Coordinates are kept as strings, as in AppApplication and MyOrderEntity.
	 */
	private String latitude;
	private String longitude;

	public int getPackingtype() {
		return packingtype;
	}

	public void setPackingtype(int packingtype) {
		this.packingtype = packingtype;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}

	public int getKg() {
		return kg;
	}

	public void setKg(int kg) {
		this.kg = kg;
	}

	public double getSquare() {
		return square;
	}

	public void setSquare(double square) {
		this.square = square;
	}

	public double getMiles() {
		return miles;
	}

	public void setMiles(double miles) {
		this.miles = miles;
	}

	public int getStatute() {
		return statute;
	}

	public void setStatute(int statute) {
		this.statute = statute;
	}

	public double getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(double maxprice) {
		this.maxprice = maxprice;
	}

	public double getMinprice() {
		return minprice;
	}

	public void setMinprice(double minprice) {
		this.minprice = minprice;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
