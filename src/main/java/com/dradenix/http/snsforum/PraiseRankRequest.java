/*
 * Requests one page of the praise ranking through AbsUserRankRequest.
 */
package com.dradenix.http.snsforum;

/**
 * 点赞排行榜
 */
public class PraiseRankRequest extends AbsUserRankRequest {

    public PraiseRankRequest(int pageNo, int pageLength) {
        super("forum/rank/json/praise_rank_list", pageNo, pageLength);
    }
}
