/*
 * Lists family members from the separate family host, sending only type 0, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into MemberFamilyListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFamilyListResult;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 家人列表
 *
 */

public class MemberFamilyListRequest extends MJToEntityRequest<MemberFamilyListResult> {
	public MemberFamilyListRequest() {
		super("https://fsms.api.example/json/family_new/family_list");
		// Like the add and delete requests on this host, it sends type as the integer 0.
		addKeyValue("type", 0);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}
