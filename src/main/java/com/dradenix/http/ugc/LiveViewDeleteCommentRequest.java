/*
 * Builds a comment deletion with the same path and keys as DeletePicCommentRequest. It returns
 * only a result code.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class LiveViewDeleteCommentRequest extends UGCBaseRequest<MJBaseRespRc> {
    public LiveViewDeleteCommentRequest(String pictureId, String commentId) {
        super("json/liveview/del_comment");
        addKeyValue("picture_id", pictureId);
        addKeyValue("comment_id", commentId);
    }

}
