/*
 * Holds a user's profile response: identity, contact, membership, social bindings and level
 * figures. Nested holders cover the constellation and each linked social account. Membership uses
 * the same is_vip and is_expire strings as the login response, but nothing here combines them.
 * toString joins the fields into one line and hands constel, wechat, qq and sina to the nested
 * classes' own toString.
 */
package com.dradenix.http.ugc.bean.account;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

public class UserInfoEntity extends MJBaseRespRc {
	public String sns_id;
	public String user_id;
	public String sns_name;//用户名称
	public String type;
	public String status;
	public String create_time;
	public String face;
	public String nick;
	public String background_url;
	public String email;
	public String mobile;
	public String sex;
	public String birth;
	public Constel constel;
	public String sign;
	public String city;
	public String expire_time;
	public String member_level;
	public String is_vip;
	public String is_expire;
	public String start_time;
	public String remain_day;
	public boolean is_purchase;
	public long attach_time;
	public long max_expiration_days;
	public int member_type;
	public int offical_type;
	public String offical_title;//官方头衔
	/**
	 * wechat, qq and sina share the SocialBean shape: a status code and the nick on that account;
	 * any of them may be null, and toString then prints null.
	 */
	public SocialBean wechat;
	public SocialBean qq;
	public SocialBean sina;
	public int pwd_status;
	public int is_adver_free;//免广告

	/**
	 * grade, star, inkrity and ink_shell start at 1, 1, 10 and 0 when the object is constructed;
	 * each annotation maps to a JSON key equal to its field name.
	 */
	@SerializedName("grade")
	public int grade = 1;//用户等级
	@SerializedName("star")
	public int star = 1;//用户星级
	@SerializedName("inkrity")
	public int inkrity = 10;//用户墨水值
	@SerializedName("ink_shell")
	public int ink_shell = 0;//用户墨壳数

	public String followed_count;
	public String following_count;

	public static class Constel implements Serializable {
		public int id;
		public String name;

		@Override
		public String toString() {
			// Returns a fragment of the form , constel_id='3', constel_name='x' rather than a full
			// object text; the outer toString places it right after constel=.
			return ", constel_id='" + id
					+ "', constel_name='" + name + '\'';
		}
	}

	public static class SocialBean implements Serializable {
		public int status;
		public String nick;

		@Override
		public String toString() {
			// Prints both values quoted, for example status='1', nick='x'.
			return "status='" + status + '\'' +
					", nick='" + nick + '\'';
		}
	}

	@Override
	public String toString() {
		return "UserInfoEntity{" +
				"sns_id='" + sns_id + '\'' +
				", user_id='" + user_id + '\'' +
				", sns_name='" + sns_name + '\'' +
				", type='" + type + '\'' +
				", status='" + status + '\'' +
				", create_time='" + create_time + '\'' +
				", face='" + face + '\'' +
				", nick='" + nick + '\'' +
				", background_url='" + background_url + '\'' +
				", email='" + email + '\'' +
				", mobile='" + mobile + '\'' +
				", sex='" + sex + '\'' +
				", birth='" + birth + '\'' +
				", constel=" + constel +
				", sign='" + sign + '\'' +
				", city='" + city + '\'' +
				", expire_time='" + expire_time + '\'' +
				", member_level='" + member_level + '\'' +
				", is_vip='" + is_vip + '\'' +
				", is_expire='" + is_expire + '\'' +
				", start_time='" + start_time + '\'' +
				", remain_day='" + remain_day + '\'' +
				", is_purchase=" + is_purchase +
				", attach_time=" + attach_time +
				", max_expiration_days=" + max_expiration_days +
				", member_type=" + member_type +
				", offical_type=" + offical_type +
				", offical_title='" + offical_title + '\'' +
				", wechat=" + wechat +
				", qq=" + qq +
				", sina=" + sina +
				", pwd_status=" + pwd_status +
				", grade=" + grade +
				", star=" + star +
				", inkrity=" + inkrity +
				", ink_shell=" + ink_shell +
				", followed_count='" + followed_count + '\'' +
				", following_count='" + following_count + '\'' +
				'}';
	}
}
