/*
 * Requests one page of pictures posted by followed users, using the same page_past, page_length
 * and page_cursor keys as the other paged lists.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.DynamicFriendPictureResp;

/**
 * 关注的人发布的实景图片
 */
public class DynamicFriendPictureRequest extends BaseNewLiveRequest<DynamicFriendPictureResp> {

    public DynamicFriendPictureRequest(int pagePast, int pageLength, String pageCursor) {
        super("user/dynamic/json/friend_picture_list");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
