/*
 * A shared request code and intent-extra keys for passing a picked address back between screens.
 */
package com.dormelix.custom.util;

public class Constant {

	/** 起始地址地图选择的请求码（1001、1002 为目的地） */
	public static final int requestCodeEnd = 1003;

	/** 返回地址的键 */
	public static final String ADDRESS_INFO = "address_info";

	/** 地址页面返回结果码的键 */
	public static final String ADDRESS_TYPE = "address_type";
}
