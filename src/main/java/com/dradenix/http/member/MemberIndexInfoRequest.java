/*
 * Fetches member-centre index details. It sends indexCid and indexPid with lon and lat as
 * POST_JSON with DefaultEncryptParamImpl, and the reply is parsed into MemberIndexInfoResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberIndexInfoResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 会员中心指数详情
 *
 */

public class MemberIndexInfoRequest extends MemberBaseRequest<MemberIndexInfoResult> {
	public MemberIndexInfoRequest(long indexCid, long indexPid, double lon, double lat) {
		super("json/member_new/member_index_info");
		// The two ids and the coordinates are passed through unchanged; zero or negative values
		// are not rejected.
		addKeyValue("indexCid", indexCid);
		addKeyValue("indexPid", indexPid);
		addKeyValue("lon", lon);
		addKeyValue("lat", lat);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
