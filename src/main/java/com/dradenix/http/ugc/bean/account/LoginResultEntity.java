/*
 * Login response fields, all stored as received, plus one derived check that turns the is_vip and
 * is_expire strings into a boolean.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class LoginResultEntity extends MJBaseRespRc {
	public String sns_id;
	public String session_id;
    public String access_token;
	public String expire_time;
	public int first_login;
	public int gift_result;
	public String member_level;
	public String is_vip;
	public String is_expire;
	public String start_time;
	public String mall_redirect;
	public int isPersonalInformationComplete;

	/**
	 * 判断用户是否是vip 主要通过is_vip 和is_expire字段判断
	 *
	 * @return 如果是会员，返回true ，否则false
	 */
	public boolean isVip() {
		// The literal-first equals makes a null field give false; for example, is_vip "1" with
		// is_expire "1" gives false.
		return "1".equals(is_vip) && "0".equals(is_expire);
	}
}
