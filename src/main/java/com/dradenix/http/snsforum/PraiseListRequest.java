/*
 * Requests one page of users who praised a picture.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.mqn.entity.PraiseItemListResp;

/**
 * 图片的点赞列表
 */
public class PraiseListRequest extends BaseNewLiveRequest<PraiseItemListResp> {

    /**
     * The picture id is the last argument but the first key added.
     */
    public PraiseListRequest(int pagePast, int pageLength, String pageCursor, long pictureId) {
        super("forum/praise/json/picture_praise_list");
        addKeyValue("picture_id", pictureId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
