package com.dradenix.mjweather.weather.event;

/**
 * 当前城市变化，形象窗口按新城市更新
 */
public class ChangeCurCityEvent {
}
