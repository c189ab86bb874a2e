/*
 * Turns JSON from the server into entity objects. Each method reads a fixed set of keys from one
 * JSONObject, or from every object in a JSONArray, into setters on new entities. One shared
 * instance comes from a synchronized lazy getter, and the methods keep no state, so they can be
 * called in any order. A missing or mistyped key throws JSONException and discards the whole
 * result, including rows already parsed. The two order parsers also turn an addtime value that
 * wraps a millisecond count into a yyyy-MM-dd string.
 */
package com.dormelix.custom.buss;

import com.dormelix.custom.bean.FootPrintEntity;
import com.dormelix.custom.bean.MyCouponEntity;
import com.dormelix.custom.bean.MyNewsEntity;
import com.dormelix.custom.bean.MyOrderEntity;
import com.dormelix.custom.bean.MyWalletEntity;
import com.dormelix.custom.bean.UserEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDataService {
	/**
	 * Stays null until the first getInstance call creates the object.
	 */
	private static ParseDataService instance = null;
	/** 同步单例 */
	public static synchronized ParseDataService getInstance(){
		// Because the method is synchronized on the class, the null check and the creation happen
		// as one step, so concurrent first callers still share one object.
		if (instance== null){
			instance = new ParseDataService();
		}
		return instance;
	}
	//解析我的订单数据
	public List<MyOrderEntity> parseMyOrderListData(JSONArray jsonArray) throws JSONException{
		// Rows keep the array's order. An empty array gives an empty list, not null.
		List<MyOrderEntity> entities = new ArrayList<MyOrderEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			MyOrderEntity entity = new MyOrderEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Keys are case-sensitive: the order id comes from upper-case ID, while the other keys
			// here are lower-case.
			entity.setId(jsonObject.getString("ID"));
			// getInt, getLong and getDouble throw JSONException when the value is not numeric.
			// getInt and getLong drop any fraction, so a kg value of 12.7 would be stored as 12.
			entity.setPacktypeid(jsonObject.getInt("packtypeid"));
			entity.setPacktypename(jsonObject.getString("packtypename"));
			entity.setStartaddress(jsonObject.getString("startaddress"));
			entity.setEndaddress(jsonObject.getString("endaddress"));
			entity.setKg(jsonObject.getLong("kg"));
			entity.setSquare(jsonObject.getDouble("square"));
			entity.setUsername(jsonObject.getString("username"));
			entity.setMobilephone(jsonObject.getString("mobilephone"));
			entity.setContainsinsurance(jsonObject.getInt("containsinsurance"));
			entity.setContainsinvoice(jsonObject.getInt("containsinvoice"));
			entity.setPrice(jsonObject.getDouble("price"));
			entity.setMiles(jsonObject.getDouble("miles"));
			entity.setStatute(jsonObject.getInt("statute"));
			entity.setMaxprice(jsonObject.getDouble("maxprice"));
			entity.setMinprice(jsonObject.getDouble("minprice"));

			// Expects the date wrapped as slashes, the word Date and parentheses around the
			// millisecond count.
			String addTime = jsonObject.getString("addtime");
			// Removing every slash and every "Date" leaves the count in parentheses. For example,
			// "/Date(86400000)/" becomes "(86400000)".
			addTime = addTime.replaceAll("/","").replaceAll("Date", "");
			// Takes the text between the leading parenthesis and the last closing one, giving
			// "86400000". A value with no closing parenthesis makes lastIndexOf return -1, and
			// substring then throws.
			String pattern = addTime.substring(1,addTime.lastIndexOf(")"));
			System.out.println(pattern);
			// Any text after the digits, such as a zone suffix, makes parseLong throw
			// NumberFormatException, which is not a JSONException.
			long time = Long.parseLong(pattern);     
			// The format uses the device's default time zone, so the same timestamp can fall on
			// different days on devices in different zones.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");     
			Date da = new Date(time);     
			String timenow = sdf.format(da);
			entity.setAddtime(timenow);
			
			entity.setStateid(jsonObject.getInt("stateid"));
			entity.setStatename(jsonObject.getString("statename"));
			entities.add(entity);
		}
		return entities;
	}
	//解析我的订单数据
	public MyOrderEntity parseMyOrderData(JSONObject jsonObject) throws JSONException{
		// Reads the same keys as a list row, plus recipient, setup, coordinate, insurance,
		// payment, invoice and coupon keys.
		MyOrderEntity entity = new MyOrderEntity();
		entity.setId(jsonObject.getString("ID"));
		entity.setPacktypeid(jsonObject.getInt("packtypeid"));
		entity.setPacktypename(jsonObject.getString("packtypename"));
		entity.setStartaddress(jsonObject.getString("startaddress"));
		entity.setEndaddress(jsonObject.getString("endaddress"));
		entity.setKg(jsonObject.getLong("kg"));
		entity.setSquare(jsonObject.getDouble("square"));
		entity.setUsername(jsonObject.getString("username"));
		entity.setMobilephone(jsonObject.getString("mobilephone"));
		entity.setContainsinsurance(jsonObject.getInt("containsinsurance"));
		entity.setContainsinvoice(jsonObject.getInt("containsinvoice"));
		entity.setPrice(jsonObject.getDouble("price"));
		entity.setMiles(jsonObject.getDouble("miles"));
		entity.setStatute(jsonObject.getInt("statute"));
		entity.setMaxprice(jsonObject.getDouble("maxprice"));
		entity.setMinprice(jsonObject.getDouble("minprice"));
		// Every key from here on must be present even when the order has no recipient, insurance
		// or coupon. An absent key throws instead of leaving the field unset.
		entity.setFromuserid(jsonObject.getString("fromuserid"));
		entity.setTouserid(jsonObject.getString("touserid"));
		entity.setTousername(jsonObject.getString("tousername"));
		entity.setTouserphone(jsonObject.getString("touserphone"));
		entity.setNumber(jsonObject.getString("number"));
		entity.setSetuptime(jsonObject.getString("setuptime"));
		entity.setSetuptypeid(jsonObject.getString("setuptypeid"));
		entity.setSetuptypename(jsonObject.getString("setuptypename"));
		entity.setLatitude(jsonObject.getString("latitude"));
		entity.setLongitude(jsonObject.getString("longitude"));
		
		entity.setInsuranceID(jsonObject.getString("InsuranceID"));
		entity.setInsuranceName(jsonObject.getString("InsuranceName"));
		entity.setInsuranceValue(jsonObject.getString("InsuranceValue"));
		entity.setPayID(jsonObject.getString("PayID"));
		entity.setPayName(jsonObject.getString("PayName"));

		entity.setInvoiceID(jsonObject.getString("InvoiceID"));
		entity.setInvoiceName(jsonObject.getString("InvoiceName"));
		entity.setInvoiceTitle(jsonObject.getString("InvoiceTitle"));

		entity.setCouPonID(jsonObject.getString("CouPonID"));
		entity.setCouPonMoney(jsonObject.getString("CouPonMoney"));
		entity.setContainscoupon(jsonObject.getString("containscoupon"));
		
		
		// Uses the same wrapped-millisecond conversion as the list parser, so any change to the
		// expected format has to be made in both places.
		String addTime = jsonObject.getString("addtime");
		addTime = addTime.replaceAll("/","").replaceAll("Date", "");
		String pattern = addTime.substring(1,addTime.lastIndexOf(")"));
		System.out.println(pattern);
		long time = Long.parseLong(pattern);     
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");     
		Date da = new Date(time);     
		String timenow = sdf.format(da);
		entity.setAddtime(timenow);
	
		
		entity.setStateid(jsonObject.getInt("stateid"));
		entity.setStatename(jsonObject.getString("statename"));
		
		
		return entity;
	}
	//解析用户数据
	public UserEntity parseUserData(JSONObject userJson) throws JSONException{
		// Copies the user fields one to one. Unlike the order parsers, it keeps addtime as the raw
		// string.
		UserEntity entity = new UserEntity();
		entity.setID(userJson.getString("ID"));
		entity.setHeadpic(userJson.getString("headpic"));
		entity.setMobilephone(userJson.getString("mobilephone"));
		entity.setEmail(userJson.getString("email"));
		entity.setPassword(userJson.getString("password"));
		entity.setUsertype(userJson.getInt("usertype"));
		entity.setUsertypename(userJson.getString("usertypename"));
		entity.setRank(userJson.getInt("rank"));
		entity.setIntegral(userJson.getInt("integral"));
		entity.setAddtime(userJson.getString("addtime"));
		entity.setUserdisplayname(userJson.getString("userdisplayname"));
			
		return entity;
	}
	//解析用户钱包数据
	public MyWalletEntity parseMyWalletData(JSONObject mywalletJson) throws JSONException{
		MyWalletEntity entity = new MyWalletEntity();
		// ID and userid are read as ints here, while the order parsers read ID as a string. A
		// non-numeric value throws JSONException.
		entity.setID(mywalletJson.getInt("ID"));
		entity.setMoney(mywalletJson.getDouble("money"));
		entity.setLine(mywalletJson.getDouble("line"));
		entity.setUserid(mywalletJson.getInt("userid"));
		entity.setMobilephone(mywalletJson.getString("mobilephone"));
				
		return entity;
	}
	//解析我的消息数据
	public List<MyNewsEntity> parseMyMessageListData(JSONArray jsonArray) throws JSONException{
		// Every message row must carry all eight keys. isread is kept as the raw int with no
		// conversion to a boolean.
		List<MyNewsEntity> entities = new ArrayList<MyNewsEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			MyNewsEntity entity = new MyNewsEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			entity.setId(jsonObject.getInt("id"));
			entity.setMcontent(jsonObject.getString("mcontent"));
			entity.setAddtime(jsonObject.getString("addtime"));
			entity.setTypeid(jsonObject.getInt("typeid"));
			entity.setTypename(jsonObject.getString("typename"));
			entity.setIsread(jsonObject.getInt("isread"));
			entity.setUserid(jsonObject.getInt("userid"));
			entity.setMobilephone(jsonObject.getString("mobilephone"));
			entities.add(entity);
		}
		return entities;
	}
	//解析我的优惠券列表数据
	public List<MyCouponEntity> parseMyCouponListData(JSONArray jsonArray) throws JSONException{
		// Amounts are read as doubles, and the addtime and lasttime values are kept as the server
		// sends them, with no date conversion.
		List<MyCouponEntity> entities = new ArrayList<MyCouponEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			MyCouponEntity entity = new MyCouponEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			entity.setId(jsonObject.getInt("id"));
			entity.setMoney(jsonObject.getDouble("money"));
			entity.setAddtime(jsonObject.getString("addtime"));
			entity.setLasttime(jsonObject.getString("lasttime"));
			entity.setUserid(jsonObject.getInt("userid"));
			entity.setMobilephone(jsonObject.getString("mobilephone"));
			entities.add(entity);
		}
		return entities;
	}
	//解析我的足迹列表数据
	public List<FootPrintEntity> parseMyFootPrintListData(JSONArray jsonArray) throws JSONException{
		// status is read as an int, and the other fields, freight included, are kept as strings.
		List<FootPrintEntity> entities = new ArrayList<FootPrintEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			FootPrintEntity entity = new FootPrintEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			entity.setStatus(jsonObject.getInt("status"));
			entity.setTime(jsonObject.getString("time"));
			entity.setAddress(jsonObject.getString("address"));
			entity.setCompany(jsonObject.getString("company"));
			entity.setFreight(jsonObject.getString("freight"));
			entity.setName(jsonObject.getString("name"));
			entities.add(entity);
		}
		return entities;
	}
}
