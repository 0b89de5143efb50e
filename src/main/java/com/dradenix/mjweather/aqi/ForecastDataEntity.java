/*
 * Pairs the daily forecast list and the hourly trend list of an AQI detail result, so that
 * AQIForecastViewControl can bind both in one call; either list may be null.
 */
package com.dradenix.mjweather.aqi;

import com.dradenix.http.weather.entity.AqiDetailEntity;

import java.util.List;

public class ForecastDataEntity {

    public List<AqiDetailEntity.ResultBean.TrendForecastBean> trend_forecast;
    public List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour;

    public ForecastDataEntity(List<AqiDetailEntity.ResultBean.TrendForecastBean> trend_forecast, List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour) {
        this.trend_forecast = trend_forecast;
        this.trend_hour = trend_hour;
    }
}
