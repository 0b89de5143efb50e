/*
 * Response entity listing the maple-viewing Spot entries the user subscribed to.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 已订阅的赏枫景点
 */
public class RLGetSubscribeResult extends MJBaseRespRc {
    public List<Spot> attractions;
}
