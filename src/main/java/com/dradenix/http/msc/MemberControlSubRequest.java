/*
 * Builds a subscription request through MemberSubBaseRequest with the action name "save" and three
 * integer parameters: type, sub_type and status. It expects only the base response.
 */
package com.dradenix.http.msc;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MemberControlSubRequest extends MemberSubBaseRequest<MJBaseRespRc> {

	public MemberControlSubRequest(int type, int sub_type, int status) {
		super("save");
		addKeyValue("type", type);
		addKeyValue("sub_type", sub_type);
		addKeyValue("status", status);
	}
}
