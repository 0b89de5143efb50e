/*
 * Answers area questions through the shared area manager and, for the location area, reads the
 * weather that the weather provider holds for that area.
 */
package com.dradenix.weatherprovider.api

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.iapi.weather.IAreaAPI
import com.dradenix.weatherprovider.provider.WeatherProvider

class AreaApiImpl : IAreaAPI {

    override fun hasLocationArea(): Boolean {
        return MJAreaManager.hasLocationArea()
    }

    override fun isLocationAreaChina(): Boolean {
        // With no location area, or no weather or detail for it, the result stays false.
        val areaInfo = MJAreaManager.getLocationArea()
        var isChina = false
        areaInfo?.run {
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            // Only a country code of exactly 0 in the weather detail counts as China.
            isChina = weather?.mDetail?.country == 0
        }
        return isChina
    }
}
