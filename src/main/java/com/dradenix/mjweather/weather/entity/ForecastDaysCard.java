/*
 * Carries the data for one home-page forecast card: the hourly or the daily forecast list, that
 * day's sunrise and sunset values, the city's time zone and a city id, all as public fields.
 */
package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

/**
 * 首页 24 小时预报卡片（forecastHourList）或 15 天预报卡片（forecastDayList），带当天日出日落和城市时区
 */
public class ForecastDaysCard extends BaseCard {
    public ForecastHourList forecastHourList;
    public ForecastDayList forecastDayList;
    public long sunRise;
    public long sunSet;
    public TimeZone timeZone;
    public int cityId;
}
