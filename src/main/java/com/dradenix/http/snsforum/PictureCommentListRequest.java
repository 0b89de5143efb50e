/*
 * Requests one page of comments on a picture, which is addressed here by a string id.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureCommentListResult;

/**
 * 图片的评论列表
 */
public class PictureCommentListRequest extends BaseNewLiveRequest<PictureCommentListResult> {

    /**
     * pictureId is a String here, while the picture comment praise request takes a long picture
     * id.
     */
    public PictureCommentListRequest(String pictureId, int pagePast, int pageLength, String pageCursor) {
        super("forum/picturecomment/json/get_picture_comment_list");
        addKeyValue("picture_id", pictureId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
