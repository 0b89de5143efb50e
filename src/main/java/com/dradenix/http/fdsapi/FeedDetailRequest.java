package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedDetails;

/**
 * Loads one card's details from card/detail using feed_id, a rec_json string and an integer
 * from_type.
 */
public class FeedDetailRequest extends FdsApiBaseRequest<FeedDetails> {

	public FeedDetailRequest(long feedId, String cityInfos, int appVersionCode) {
		super("card/detail");
		addKeyValue("feed_id", feedId);
		addKeyValue("rec_json", cityInfos);
		addKeyValue("from_type", appVersionCode);
	}

}
