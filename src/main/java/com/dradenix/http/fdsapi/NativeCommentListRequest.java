package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;

/**
 * Lists the comments for an H5 page through comment/list, keyed by h5_url, with page_past,
 * page_length and page_cursor for paging.
 */
public class NativeCommentListRequest extends FdsApiBaseRequest<FeedComment> {

	public NativeCommentListRequest(String h5Url, int beginTime, int appVersionCode, String platform) {
		super("comment/list");
		addKeyValue("h5_url", h5Url);
		addKeyValue("page_past", beginTime);
		addKeyValue("page_length", appVersionCode);
		addKeyValue("page_cursor", platform);
	}
}
