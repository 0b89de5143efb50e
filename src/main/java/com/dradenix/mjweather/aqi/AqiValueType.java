/*
 * Seven constants: the overall AQI plus six single pollutants the map can show.
 */
package com.dradenix.mjweather.aqi;

/**
 * 空气质量地图上显示的指标：AQI 或某种污染物
 */
public enum AqiValueType {
    AQI, PM25, PM10, SO2, NO2, O3, CO
}
