/*
 * A main-page card that also carries the ad position to load for it and a session id.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;

/**
 * 主页广告的AdCard，添加了一个广告位置变量，方便获取该位置的广告
 *
 */
public class WeatherAdCard extends BaseCard {
    public AdCommonInterface.AdPosition adPosition;

    public String sessionId;
}
