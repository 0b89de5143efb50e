/*
 * Deletes a card comment through card/comment/del; the comment's id is always sent, and feed_id
 * and source_id are added only when the concrete comment type carries positive values.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class FeedCommentDelRequest extends FdsApiBaseRequest<MJBaseRespRc> {

	public FeedCommentDelRequest(ILiveViewComment comment) {
		super("card/comment/del");
		addKeyValue("comment_id", comment.getCommentId());
		// A plain Comment adds its feed_id only when it is above 0.
		if (comment instanceof FeedComment.Comment) {
			long beginTime = ((FeedComment.Comment) comment).feed_id;
			if (beginTime > 0) {
				addKeyValue("feed_id", beginTime);
			}
		}
		// This check runs after the Comment check, so for an object that matches both, the reply's
		// feed_id is added second; a reply also sends source_id when it is positive.
		if (comment instanceof FeedComment.Comment.ReplyComment) {
			long feedId = ((FeedComment.Comment.ReplyComment) comment).feed_id;
			if (feedId > 0) {
				addKeyValue("feed_id", feedId);
			}
			long sourceId = ((FeedComment.Comment.ReplyComment) comment).source_id;
			if (sourceId > 0) {
				addKeyValue("source_id", sourceId);
			}
		}

	}
}
