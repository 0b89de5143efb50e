package com.dradenix.skinshop.entiy;

/**
 * Every field is a string, including the time stamp.
 */
public class SkinLicence {
	/**
	 * 皮肤编号
	 */
	public String skinid;
	/**
	 * mac地址
	 */
	public String mac;
	/**
	 * IMEI
	 */
	public String imei;
	/**
	 * 用户id
	 */
	public String snsid;
	/**
	 * 时间戳
	 */
	public String time;
	/**
	 * 付费类型
	 */
	public String payType;
}
