/*
 * Either bean may be null; read the one that matches what was sent, a comment or a reply.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 评论动态的结果：评论动态时为 back_group_comment_bean，回复评论时为 back_group_comment_reply_bean
 */
public class AddDynamicCommentResult extends MJBaseRespRc {
    public DynamicComment back_group_comment_bean;
    public DynamicReplyComment back_group_comment_reply_bean;
}
