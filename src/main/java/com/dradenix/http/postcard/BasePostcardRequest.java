/*
 * Base for postcard service requests: each subclass passes a path such as "order/order_list",
 * which is joined to HOST with a slash.
 */
package com.dradenix.http.postcard;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BasePostcardRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

	protected static final String HOST = "https://pcd.api.weather.example";

	public BasePostcardRequest(String url) {
		super(HOST + "/" + url);
	}
}
