package com.dradenix.weathersence;

/**
 * 场景加载完成，开始绘制
 */
public class SceneLoadSuccessEvent {
}
