/*
 * Praises one comment on a picture; both the picture id and the comment id are sent as longs.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 给图片的评论点赞
 */
public class PictureCommentPraiseRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public PictureCommentPraiseRequest(long pictureId, long commentId) {
        super("forum/praise/json/picture_comment_praise");
        addKeyValue("picture_id", pictureId);
        addKeyValue("comment_id", commentId);
    }
}
