/*
 * Gets notification data from the area manager and the weather provider. The current area falls
 * back to the first stored area. Today's forecast is picked from the forecast list by the
 * provider's today index.
 */
package com.dradenix.notify

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider

class DefaultNotifyRepository : NotifyRepository {

    override fun getCurrentArea(): AreaInfo? {
        // This is null only when no current area is set and the area list is null or empty.
        return MJAreaManager.getCurrentArea() ?: MJAreaManager.getAllAreas()?.firstOrNull()
    }

    override fun getAreaWeather(areaInfo: AreaInfo): Weather? {
        return WeatherProvider.getInstance().getWeather(areaInfo)
    }

    override fun getCurrentDayForecast(weather: Weather): ForecastDay? {
        return weather.mDetail?.mForecastDayList?.mForecastDay?.let {
            val todayIndex = WeatherProvider.getInstance().getTodayIndex(weather)
            // An index past the end returns null instead of throwing. For example, index 3 with 3
            // forecast days gives null.
            if (it.isEmpty() || todayIndex >= it.size) {
                return null
            }
            it[todayIndex]
        }
    }

    override fun getCurrentDayForecastIndex(weather: Weather): Int {
        return WeatherProvider.getInstance().getTodayIndex(weather)
    }

    override fun getForecastByIndex(weather: Weather, index: Int): ForecastDay? {
        // getOrNull gives null for any index outside the list, including negative ones.
        return weather.mDetail?.mForecastDayList?.mForecastDay?.getOrNull(index)
    }


    companion object {
        const val TAG = "DefaultNotifyRepository"
    }

}
