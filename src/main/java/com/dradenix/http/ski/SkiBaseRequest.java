/*
 * Base for ski requests; it joins HOST with a subclass path such as skiing/get_skiing_list and
 * parses the reply into an MJBaseRespRc subtype.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class SkiBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
	/**
	 * HOST ends in a slash, so a subclass path must not start with one.
	 */
	public static final String HOST = "https://snows.api.weather.example/json/";

	protected SkiBaseRequest(String path) {
		super(HOST + path);
	}
}
