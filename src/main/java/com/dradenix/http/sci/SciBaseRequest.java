/*
 * Base for requests to the sci host: the subclass path is joined to the host with a slash, so path
 * "a" gives host/a.
 */
package com.dradenix.http.sci;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SciBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

	public static final String HOST_ACTIVITY_RELEASE = "https://sci.api.weather.example";
	protected SciBaseRequest(String idx) {
		super(HOST_ACTIVITY_RELEASE + "/" + idx);
	}
}
