/*
 * Builds a request to point/json/add_point that carries one integer type parameter, and overrides
 * the method so it goes as a JSON POST with parameters wrapped by DefaultEncryptParamImpl.
 */
package com.dradenix.http.cs;

import com.dradenix.http.cs.entity.CreditTaskDoneResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CreditTaskDoneRequest extends CSBaseRequest<CreditTaskDoneResp> {
	public CreditTaskDoneRequest(int type) {
		super("point/json/add_point");
		addKeyValue("type", type);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}

}
