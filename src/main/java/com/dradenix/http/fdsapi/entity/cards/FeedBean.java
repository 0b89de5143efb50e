package com.dradenix.http.fdsapi.entity.cards;

/**
 * A feed card of the weather page list.
 */
public class FeedBean extends BaseCard {
    public long feed_id;
    /** 原生页面参数, 含资讯id */
    public String native_param;
    public int comment_count;
    /** 专题评论数 */
    public int subject_cmcount;
}
