/*
 * Widget grid sizes; the skin parsers choose buffer sizes by these.
 */
package com.dradenix.appwidget.core;

/**
 * 桌面插件尺寸：4X1、4X2、5X1、5X2
 */
public enum EWidgetSize {
    ST_4x1, ST_4x2, ST_5x1, ST_5x2
}
