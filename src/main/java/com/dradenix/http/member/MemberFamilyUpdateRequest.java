/*
 * Edits a family member by sending f_id together with the name, phone, city_id, location,
 * receive_time and role from a MemberFamily. It goes to the separate family host as POST_JSON with
 * DefaultEncryptParamImpl and expects MJBaseRespRc.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 编辑家人信息
 *
 */

public class MemberFamilyUpdateRequest extends MJToEntityRequest<MJBaseRespRc> {
	public MemberFamilyUpdateRequest(MemberFamily memberFamily) {
		super("https://fsms.api.example/json/family_new/family_update");
		// With a null memberFamily no parameters are added at all, unlike the add request, which
		// always sends type.
		if (memberFamily != null) {
			// f_id picks the member being edited; the add request sends no f_id and no type here.
			addKeyValue("f_id", memberFamily.f_id);
			addKeyValue("member_name", memberFamily.member_name);
			addKeyValue("phone", memberFamily.phone);
			addKeyValue("city_id", memberFamily.city_id);
			addKeyValue("location", memberFamily.location);
			addKeyValue("receive_time", memberFamily.receive_time);
			addKeyValue("member_role", memberFamily.member_role);
		}
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
