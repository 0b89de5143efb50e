/*
 * Adds a family member. It sends type 0 plus the role, name, phone, city_id, location and
 * receive_time taken from a MemberFamily, as POST_JSON with DefaultEncryptParamImpl. The reply is
 * parsed into MemberFamilyAddResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.http.member.entity.MemberFamilyAddResult;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 新增家庭成员信息
 *
 */

public class MemberFamilyAddRequest extends MJToEntityRequest<MemberFamilyAddResult> {
	public MemberFamilyAddRequest(MemberFamily memberFamily) {
		// This request uses a full URL on a separate host, so it extends MJToEntityRequest
		// directly instead of MemberBaseRequest.
		super("https://fsms.api.example/json/family_new/family_add");
		addKeyValue("type", 0);
		// A null memberFamily still sends a request, carrying only type.
		if (memberFamily != null) {
			addKeyValue("member_role", memberFamily.member_role);
			addKeyValue("member_name", memberFamily.member_name);
			addKeyValue("phone", memberFamily.phone);
			addKeyValue("city_id", memberFamily.city_id);
			addKeyValue("location", memberFamily.location);
			addKeyValue("receive_time", memberFamily.receive_time);
		}
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
