/*
 * Fetches point/json/get_point for one sns_id and parses the reply as UserCreditResp.
 */
package com.dradenix.http.cs;

import com.dradenix.http.cs.entity.UserCreditResp;

public class UserCreditRequest extends CSBaseRequest<UserCreditResp> {
	public UserCreditRequest(String snsId) {
		super("point/json/get_point");
		addKeyValue("sns_id", snsId);
	}
}
