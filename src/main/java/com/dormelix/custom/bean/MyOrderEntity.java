/*
 * Getter and setter holder for one full order: goods and route details, the sender and receiver,
 * price range and agreed price, installation, insurance, payment, invoice and coupon choices, plus
 * the time and state. Most fields match AppApplication's current-order fields by name, but several
 * types differ, so copying between them needs conversion.
 */
package com.dormelix.custom.bean;

/**
 * 订单
 */
public class MyOrderEntity {

	/**
	 * A String, like AppApplication.orderid.
	 */
	private String id;
	private int packtypeid;
	private String packtypename;
	private String startaddress;
	private String endaddress;
	/**
	 * A long here but an int in AppApplication and AddGoodsInfoEntity, so copying into those
	 * narrows the value.
	 */
	private long kg;
	private double square;
	private String username;
	private String mobilephone;
	private int containsinsurance;
	private int containsinvoice;
	private double price;
	/**
	 * A double here but a String in AppApplication.
	 */
	private double miles;
	private int statute;
	/**
	 * A double here but a String in AppApplication, while minprice is a double in both.
	 */
	private double maxprice;
	private double minprice;
	private String fromuserid;
	private String touserid;
	private String tousername;
	/**
	 * Receiver's phone, which has no matching field in AppApplication.
	 */
	private String touserphone;
	private String number;
	private String setuptime;
	private String setuptypeid;
	private String setuptypename;
	private String latitude;
	private String longitude;
	/**
	 * These fields start with capitals, and each setter's parameter has the same name, so the
	 * this. prefix is what makes the assignment reach the field.
	 */
	private String InsuranceID;
	private String InsuranceName;
	private String InsuranceValue;
	private String PayID;
	private String PayName;
	private String InvoiceID;
	private String InvoiceName;
	private String InvoiceTitle;
	/**
	 * Coupon id and amount are strings, unlike the double money in MyCouponEntity.
	 */
	private String CouPonID;
	private String CouPonMoney;
	/**
	 * A String, while containsinsurance and containsinvoice are ints.
	 */
	private String containscoupon;
	private String addtime;
	/**
	 * Numeric state id, with statename alongside holding its text.
	 */
	private int stateid;
	private String statename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPacktypeid() {
		return packtypeid;
	}

	public void setPacktypeid(int packtypeid) {
		this.packtypeid = packtypeid;
	}

	public void setPacktypename(String packtypename) {
		this.packtypename = packtypename;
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

	public long getKg() {
		return kg;
	}

	public void setKg(long kg) {
		this.kg = kg;
	}

	public double getSquare() {
		return square;
	}

	public void setSquare(double square) {
		this.square = square;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public void setContainsinsurance(int containsinsurance) {
		this.containsinsurance = containsinsurance;
	}

	public void setContainsinvoice(int containsinvoice) {
		this.containsinvoice = containsinvoice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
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

	public void setFromuserid(String fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getTouserphone() {
		return touserphone;
	}

	public void setTouserphone(String touserphone) {
		this.touserphone = touserphone;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSetuptime(String setuptime) {
		this.setuptime = setuptime;
	}

	public void setSetuptypeid(String setuptypeid) {
		this.setuptypeid = setuptypeid;
	}

	public void setSetuptypename(String setuptypename) {
		this.setuptypename = setuptypename;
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

	public void setInsuranceID(String InsuranceID) {
		this.InsuranceID = InsuranceID;
	}

	public void setInsuranceName(String InsuranceName) {
		this.InsuranceName = InsuranceName;
	}

	public void setInsuranceValue(String InsuranceValue) {
		this.InsuranceValue = InsuranceValue;
	}

	public void setPayID(String PayID) {
		this.PayID = PayID;
	}

	public void setPayName(String PayName) {
		this.PayName = PayName;
	}

	public void setInvoiceID(String InvoiceID) {
		this.InvoiceID = InvoiceID;
	}

	public void setInvoiceName(String InvoiceName) {
		this.InvoiceName = InvoiceName;
	}

	public void setInvoiceTitle(String InvoiceTitle) {
		this.InvoiceTitle = InvoiceTitle;
	}

	public void setCouPonID(String CouPonID) {
		this.CouPonID = CouPonID;
	}

	public void setCouPonMoney(String CouPonMoney) {
		this.CouPonMoney = CouPonMoney;
	}

	public void setContainscoupon(String containscoupon) {
		this.containscoupon = containscoupon;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getStateid() {
		return stateid;
	}

	public void setStateid(int stateid) {
		this.stateid = stateid;
	}

	public String getStatename() {
		return statename;
	}

	public void setStatename(String statename) {
		this.statename = statename;
	}
}
