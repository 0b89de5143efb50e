/*
 * Deletes a group comment or reply. comment_id is always sent, reply_id is omitted at -1, and type
 * is fixed at 1.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeleteDynamicCommentRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DeleteDynamicCommentRequest(long groupId, long commentId, long replyId) {
        super("user/groupcomment/json/del_group_comment");
        addKeyValue("group_id", groupId);
        addKeyValue("comment_id", commentId);
        if (replyId != -1) { addKeyValue("reply_id", replyId); }
        addKeyValue("type", 1);
    }
}
