/*
 * Builds a request to delete a comment, sending the topic id, a type code and the numeric comment
 * id, with the base response type.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeleteCommentRequest extends ForumBaseRequest<MJBaseRespRc> {

    public DeleteCommentRequest(String topicId, long commentId, int type) {
        super("topiccomment/json/del_comment");
        addKeyValue("topic_id", topicId);
        addKeyValue("type", type);
        addKeyValue("comment_id", commentId);
    }
}
