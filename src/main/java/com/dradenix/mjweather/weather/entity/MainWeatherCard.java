/*
 * Holds the live-weather detail and area info for the home page's first card; the constructor
 * fills both public fields from its arguments.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Detail;

/**
 * 首页第一张卡片：实况天气与短时预报
 */
public class MainWeatherCard extends BaseCard {
    public Detail mDetail;
    public AreaInfo mAreaInfo;

    public MainWeatherCard(Detail detail, AreaInfo areaInfo) {
        mDetail = detail;
        mAreaInfo = areaInfo;
    }
}
