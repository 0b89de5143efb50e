package com.dradenix.weathersence;

/**
 * 当前场景（天气背景主题）已切换
 */
public class SceneSwitchEvent {
}
