/*
 * Base for requests on one fixed host: each subclass passes a relative path, and the constructor
 * joins HOST, a slash and that path.
 */
package com.dradenix.http.me;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.AbsBaseEntity;

public class MeBaseRequest<M extends AbsBaseEntity> extends MJToEntityRequest<M> {
	public static final String HOST = "https://mme.api.example";

	public MeBaseRequest(String url) {
		super(HOST + "/" + url);
	}
}
