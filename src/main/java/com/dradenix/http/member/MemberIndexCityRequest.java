/*
 * Fetches the member-centre drop-down entries for a location. It sends locationId, currentId, lon
 * and lat as POST_JSON with DefaultEncryptParamImpl, and the reply is parsed into IndexCityResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 会员中心下拉词条
 *
 */

public class MemberIndexCityRequest extends MemberBaseRequest<IndexCityResult> {
	public MemberIndexCityRequest(long locationId, long currentId, double lon, double lat) {
		super("json/member_new/member_indexCity");
		addKeyValue("locationId", locationId);
		addKeyValue("currentId", currentId);
		// Coordinates go out as doubles, with lon added before lat and no range check.
		addKeyValue("lon", lon);
		addKeyValue("lat", lat);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
