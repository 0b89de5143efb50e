/*
 * Nine anchor positions, named as horizontal part then vertical part, forming a 3x3 grid.
 */
package com.dradenix.mjweather.dailydetail.utils.enumdata;

/**
 * 绘制文字或图片时，给定点在内容框上的位置
 */
public enum ALIGN_TYPE {
    LEFT_TOP, CENTER_TOP, RIGHT_TOP,
    LEFT_CENTER, CENTER, RIGHT_CENTER,
    LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM
}
