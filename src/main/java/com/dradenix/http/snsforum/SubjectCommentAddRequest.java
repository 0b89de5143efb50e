/*
 * Builds the request that posts a comment on a subject and parses the reply as
 * PictureAddCommentResult; subject_id, comment, city_id and city_name go out every time.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureAddCommentResult;

/**
 * @Desc 话题评论添加
 */
public class SubjectCommentAddRequest extends BaseNewLiveRequest<PictureAddCommentResult> {
    public SubjectCommentAddRequest(long subjectId, long commentId, long replyCommentId, String comments,
                                    long cityId, String cityName) {
        super("forum/subjectcomment/json/add_subject_comment");
        addKeyValue("subject_id", subjectId);
        // A value of -1 leaves that key out. For example, commentId -1 and replyCommentId -1 send
        // only subject_id, comment, city_id and city_name.
        if (commentId != -1) {
            addKeyValue("comment_id", commentId);
        }

        if (replyCommentId != -1) {
            addKeyValue("reply_id", replyCommentId);
        }

        addKeyValue("comment", comments);
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName);
    }
}
