package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;

/**
 * Loads subscriptions from card/subscribe; the second argument is sent as is_point and the third
 * as from_type, whatever the parameter names say.
 */
public class GetSubscribeRequest extends FdsApiBaseRequest<FeedManagerSubscribe> {

	public GetSubscribeRequest(int onlyFeed, int appVersionCode, int isPoint) {
		super("card/subscribe");
		addKeyValue("only_feed", onlyFeed);
		addKeyValue("is_point", appVersionCode);
		addKeyValue("from_type", isPoint);
	}
}
