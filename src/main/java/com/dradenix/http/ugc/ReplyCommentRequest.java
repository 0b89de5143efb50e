/*
 * Builds a reply to an existing comment. It sends the picture id, the target comment id and the
 * reply text.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ReplyCommentRequest extends UGCBaseRequest<MJBaseRespRc> {

    public ReplyCommentRequest(String pictureId, String commentId, String replyContent) {
        super("json/liveview/new_comment");
        addKeyValue("picture_id", pictureId);
        addKeyValue("comment_id", commentId);
        addKeyValue("comment", replyContent);
    }
}
