/*
 * Requests one page of the comment ranking by passing the path, page number and length to
 * AbsUserRankRequest.
 */
package com.dradenix.http.snsforum;

/**
 * 评论排行榜
 */
public class CommentRankRequest extends AbsUserRankRequest {

    public CommentRankRequest(int pageNo, int pageLength) {
        super("forum/rank/json/comment_rank_list", pageNo, pageLength);
    }
}
