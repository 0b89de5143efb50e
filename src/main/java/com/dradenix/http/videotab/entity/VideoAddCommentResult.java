/*
 * The two fields have different types, so a reader checks which one is non-null before using it.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 发表视频评论的结果: 一级评论或回复之一
 */
public class VideoAddCommentResult extends MJBaseRespRc {
    public VideoComment add_comment_bean;
    public VideoReplyComment add_reply_bean;
}
