/*
 * Requests one page of comments on a dynamic, which is addressed by group_id.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.DynamicCommentListResult;

/**
 * 动态的评论列表
 */
public class DynamicCommentListRequest extends BaseNewLiveRequest<DynamicCommentListResult> {

    /**
     * pageCursor is passed as given with no empty check, unlike the change requests.
     */
    public DynamicCommentListRequest(long dynamicId, int pagePast, int pageLength, String pageCursor) {
        super("user/groupcomment/json/get_group_comment_list");
        addKeyValue("group_id", dynamicId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
