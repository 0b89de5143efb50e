/*
 * Pairs an area's info with its life-index list so one home-page card can render both together.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.IndexList;

/**
 * 首页生活指数卡片
 */
public class IndexCard extends BaseCard {
    public AreaInfo areaInfo;
    public IndexList indexList;
}
