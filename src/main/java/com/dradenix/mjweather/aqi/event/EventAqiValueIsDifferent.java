package com.dradenix.mjweather.aqi.event;

/**
 * 空气质量页取到的 AQI 与首页缓存的不同，首页需要刷新天气
 */
public class EventAqiValueIsDifferent {
}
