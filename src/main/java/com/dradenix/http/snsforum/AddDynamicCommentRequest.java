/*
 * Posts a comment on a group with its content and city. The optional comment_id and reply_id are
 * added only when they are given.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;

public class AddDynamicCommentRequest extends BaseNewLiveRequest<AddDynamicCommentResult> {

    public AddDynamicCommentRequest(long groupId, long commentId, long replyId, String commentContent, long cityId, String cityName) {
        super("user/groupcomment/json/add_group_comment");
        addKeyValue("group_id", groupId);
        // -1 marks an absent id: with commentId = -1 and replyId = 5, only reply_id is sent. Any
        // other value, including 0, is sent.
        if (commentId != -1) { addKeyValue("comment_id", commentId); }
        if (replyId != -1) { addKeyValue("reply_id", replyId); }
        addKeyValue("comment", commentContent);
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName);
    }
}
