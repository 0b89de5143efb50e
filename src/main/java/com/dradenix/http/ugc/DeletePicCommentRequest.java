/*
 * Builds a request that deletes one comment, which is identified by both the picture id and the
 * comment id.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeletePicCommentRequest extends UGCBaseRequest<MJBaseRespRc> {

    public DeletePicCommentRequest(String pictureId, String commentId) {
        super("json/liveview/del_comment");
        addKeyValue("picture_id", pictureId);
        addKeyValue("comment_id", commentId);
    }
}
