/*
 * Adds an index-city entry in the member centre. It sends type 0, name, locationId, currentId,
 * indexPid, lon and lat as POST_JSON with DefaultEncryptParamImpl, and the reply is parsed into
 * MemberTabResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 会员中心indexCity添加
 *
 */

public class MemberTabRequest extends MemberBaseRequest<MemberTabResult> {
	public MemberTabRequest(String name, long locationId, long currentId, long indexPid, double lon, double lat) {
		super("json/member_new/prefecture");
		// The keys are added in a fixed order, starting with type as the integer 0. The values are
		// passed through unchecked, so a null name is sent as given.
		addKeyValue("type", 0);
		addKeyValue("name", name);
		addKeyValue("locationId", locationId);
		addKeyValue("currentId", currentId);
		addKeyValue("indexPid", indexPid);
		addKeyValue("lon", lon);
		addKeyValue("lat", lat);

	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
