/*
 * Contract for the floating ball's view. It shows and hides the ball, with hide taking a
 * removeOnly option that defaults to false, and reports whether the ball is visible. It also
 * receives weather for a location, data errors, badge switch changes with an optional period, and
 * ball-related pushes carrying a title and an Intent.
 */
package com.dradenix.mjfloatball.view

import android.content.Intent
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjfloatball.data.BadgeConfigPeriod
import com.dradenix.weatherprovider.data.Weather

interface IFloatBallView {
    /**
     * 正常显示悬浮球，即：当前悬浮球已经隐藏后才可以
     */
    fun show()

    /**
     * 隐藏悬浮球
     */
    fun hide(removeOnly: Boolean = false)

    /**
     * 当前是否已显示
     */
    fun isShow(): Boolean

    /**
     * 当前定位天气数据返回
     */
    fun onWeatherData(location: AreaInfo, weather: Weather)

    /**
     * 数据返回错误时
     */
    fun onError()

    /**
     * 开关定的状态改变
     */
    fun onBadgeStatusChanged(show: Boolean, period: BadgeConfigPeriod?)

    /**
     * 接收到悬浮球相关推送
     */
    fun onPushReceived(title: String, intent: Intent)
}
