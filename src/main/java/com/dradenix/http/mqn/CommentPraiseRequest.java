/*
 * Builds a request to the comment praise endpoint from a numeric comment id, with TopicPraise as
 * the response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicPraise;

public class CommentPraiseRequest extends ForumBaseRequest<TopicPraise> {
    public CommentPraiseRequest(long commentId) {
        super("topiccomment/json/praise_comment");
        addKeyValue("comment_id", commentId);
    }
}
