package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;

/**
 * Lists card comments through card/comment/list, sending the feed id, page_past, page_length, a
 * page_cursor string and a type, each under the key shown.
 */
public class FeedCommentListRequest extends FdsApiBaseRequest<FeedComment> {

	public FeedCommentListRequest(long lastId, int beginTime, int appVersionCode, String platform, int countryId) {
		super("card/comment/list");
		addKeyValue("feed_id", lastId);
		addKeyValue("page_past", beginTime);
		addKeyValue("page_length", appVersionCode);
		addKeyValue("page_cursor", platform);
		addKeyValue("type", countryId);
	}
}
