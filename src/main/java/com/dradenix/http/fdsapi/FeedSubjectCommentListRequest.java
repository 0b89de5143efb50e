package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.SubjectComment;

/**
 * Pages through subject comments at feedstream/subject/comment/list using subject_id, page_past,
 * page_length and a page_cursor string.
 */
public class FeedSubjectCommentListRequest extends FdsApiBaseRequest<SubjectComment> {
	public FeedSubjectCommentListRequest(long lastId, int beginTime, int appVersionCode, String platform) {
		super("feedstream/subject/comment/list");
		addKeyValue("subject_id", lastId);
		addKeyValue("page_past", beginTime);
		addKeyValue("page_length", appVersionCode);
		addKeyValue("page_cursor", platform);
	}
}
