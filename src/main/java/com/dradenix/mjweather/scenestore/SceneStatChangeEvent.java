package com.dradenix.mjweather.scenestore;

/**
 * 场景下载、删除或切换后，场景列表需要刷新
 */
public class SceneStatChangeEvent {
}
