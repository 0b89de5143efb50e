/*
 * Response to a praise click, carrying the praise count the server reports after it.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 点赞后的点赞数
 */
public class ClickPraiseResult extends MJBaseRespRc {
    public int praise_num;
}
