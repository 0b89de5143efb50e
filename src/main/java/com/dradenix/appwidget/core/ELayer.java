/*
 * The parts of a widget that a refresh can target.
 */
package com.dradenix.appwidget.core;

/**
 * 插件刷新的图层
 */
public enum ELayer {
    FACE, BACKGROUND, CONTENT, SETTING, TIME_TICK, ALL, CONFIG
}
