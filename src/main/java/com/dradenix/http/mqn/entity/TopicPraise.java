/*
 * Response returning the praise count after a like, as an int.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 点赞后的点赞数
 */
public class TopicPraise extends MJBaseRespRc {
    public int count;
}
