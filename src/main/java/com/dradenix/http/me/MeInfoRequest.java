package com.dradenix.http.me;

/**
 * Filter of the entrance list requests, sent as filter_json.
 */
public class MeInfoRequest {
	/** 1: 会员 */
	public int is_vip;

	public MeInfoRequest(int isVip) {
		this.is_vip = isVip;
	}
}
