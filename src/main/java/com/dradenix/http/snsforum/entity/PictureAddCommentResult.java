/*
 * Response after posting a comment; a caller reads whichever field matches the kind of post it
 * sent.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 发表评论的结果：评论图片时为 add_picture_comment_bean，回复评论时为 add_picture_comment_reply_bean
 */
public class PictureAddCommentResult extends MJBaseRespRc {
    public PictureComment add_picture_comment_bean;
    public PictureReplyComment add_picture_comment_reply_bean;
}
