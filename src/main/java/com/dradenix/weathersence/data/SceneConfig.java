package com.dradenix.weathersence.data;

/**
 * 场景配置（主题目录下 scene_config.json）；gravity 为 1 表示重力场景
 */
public class SceneConfig {
    public int gravity;
}
