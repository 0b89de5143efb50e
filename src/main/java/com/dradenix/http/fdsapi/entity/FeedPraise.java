/*
 * Praise result carrying two int counters, praise_count and praise_number.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 点赞结果
 */
public class FeedPraise extends MJBaseRespRc {
    public int praise_count;
    public int praise_number;
}
