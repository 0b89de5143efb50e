package com.dradenix.weathersence.sceneegg;

/**
 * 接收场景彩蛋状态的监听者
 */
public interface SceneEggStateChangeListener {
}
