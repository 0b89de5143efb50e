/*
 * One page of comments with the total comment_number, a has_more flag and a page_cursor string.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 视频评论列表(分页)
 */
public class VideoCommentResult extends MJBaseRespRc {
    public List<VideoComment> comment_list;
    public int comment_number;
    public boolean has_more;
    public String page_cursor;
}
