package com.dradenix.mjweather.weather.event;

/**
 * 形象开关切换，天气页重新显示形象
 */
public class SwitchAvatarEvent {
}
