/*
 * Builds the request that deletes a subject comment. It always sends subject_id, comment_id and a
 * fixed type of 1, and adds reply_id only when replyCommentId is not -1.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SubjectCommentDeleteRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public SubjectCommentDeleteRequest(long subjectId, long commentId, long replyCommentId) {
        super("forum/subjectcomment/json/del_subject_comment");
        addKeyValue("subject_id", subjectId);
        addKeyValue("comment_id", commentId);
        if (replyCommentId != -1) {
            addKeyValue("reply_id", replyCommentId);
        }

        addKeyValue("type", 1);
    }
}
