/*
 * Deletes a subject comment through feedstream/subject/comment/del; subject_id is always sent,
 * while the first two long arguments become comment_id and reply_id, each only when non-zero.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeleteFeedSubjectCommentRequest extends FdsApiBaseRequest<MJBaseRespRc> {

	public DeleteFeedSubjectCommentRequest(long cityId, long cityName, long countryId) {
		super("feedstream/subject/comment/del");
		if (cityId != 0) {
			addKeyValue("comment_id", cityId);
		}
		if (cityName != 0) {
			addKeyValue("reply_id", cityName);
		}
		addKeyValue("subject_id", countryId);
	}

}
