/*
 * Tracks the current tab in one shared mutable field, and each check compares that field with a
 * single tab value.
 */
package com.dradenix.mjweather.weathercorrect

import com.dradenix.mjweather.TAB_TYPE

object CurrentWeatherType {

    /**
     * Starts as the weather tab; when set to null, every check returns false.
     */
    var currentTabType: TAB_TYPE? = TAB_TYPE.WEATHER_TAB

    fun checkIsTabWeather(): Boolean {
        return currentTabType != null && currentTabType == TAB_TYPE.WEATHER_TAB
    }

    fun checkIsTabLive(): Boolean {
        return currentTabType != null && currentTabType == TAB_TYPE.LIVE_VIEW_TAB
    }

    fun checkIsTabMe(): Boolean {
        return currentTabType != null && currentTabType == TAB_TYPE.ME_TAB
    }
}
