package com.dradenix.mjweather.shorttimedetail.view

/**
 * 时间显示的数据类
 */
data class TimeStrsWraper(val timeStr: String, val isPredict: Boolean)
