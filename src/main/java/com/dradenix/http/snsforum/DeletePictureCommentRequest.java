/*
 * Deletes a picture comment or reply. comment_id is always sent, reply_id is omitted at -1, and
 * type is fixed at 1.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeletePictureCommentRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DeletePictureCommentRequest(String imageId, long commentId, long replyId) {
        super("forum/picturecomment/json/del_picture_comment");
        addKeyValue("picture_id", imageId);
        addKeyValue("comment_id", commentId);
        if (replyId != -1) { addKeyValue("reply_id", replyId); }
        addKeyValue("type", 1);
    }
}
