package com.dradenix.mjweather.feed.event;

/**
 * 资讯吸顶或切换时请求拉绳广告
 */
public class UpdateStayCordEvent {
}
