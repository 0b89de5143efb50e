package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 实景首页侧栏的城市；isAd 标记插入的广告位
 */
public class City implements Serializable {
    public boolean isAd;
}
