/*
 * Sets only the followed users' dynamic list path; callers add the paging keys before sending.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDynamicListResult;

/**
 * 关注的人的动态；分页参数由调用方加入
 */
public class FriendDynamicListRequest extends BaseNewLiveRequest<PictureDynamicListResult> {

    public FriendDynamicListRequest() {
        super("user/dynamic/json/friend_dynamic_list");
    }
}
