/*
 * Turns a Weather record into display rows of value and label pairs, and finds a city's
 * coordinates and time zone. weather2list reads the current condition for feels-like temperature,
 * humidity, UV, wind and pressure, and formats them with the unit helpers. It adds a second
 * pressure row from stored preferences only for the located area. getCityLatLng chooses its source
 * by whether the area is the located one. The class holds no state, so its methods can be called
 * in any order.
 */
package com.dradenix.mjweathercorrect.model

import android.content.Context
import android.util.Pair
import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweathercorrect.R
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.util.TimeZone

class WeatherInfoModel {

    /**
     * Formats the value in the user's current temperature unit, and passes the bracket flag on to
     * the helper.
     */
    private fun formatTemperature(temp: Int, isEncloseInBrackets: Boolean): String {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, isEncloseInBrackets)
    }

    /**
     * 将天气信息转化为可用的List
     *
     * @param context Context
     * @param weather Weather
     * @param info    AreaInfo
     * @return ArrayList<Pair<String, String>>
     */
    fun weather2list(context: Context, weather: Weather, info: AreaInfo): ArrayList<Pair<String, String>> {
        // Rows go in a fixed order: feels-like, humidity, UV, wind (description with direction),
        // then one or two pressure rows, so the list has five or six entries.
        val list = ArrayList<Pair<String, String>>()
        val realFeel = weather.mDetail.mCondition.mRealFeel
        list.add(Pair(formatTemperature(realFeel, false) + "°", context.getString(R.string.wc_str_tigan)))
        list.add(Pair(weather.mDetail.mCondition.mHumidity.toString() + "%", context.getString(R.string.wc_str_shidu)))
        val uv = weather.mDetail.mCondition.mUvi
        list.add(Pair(uv, context.getString(R.string.wc_str_ziwaixian)))
        val windLevel = weather.mDetail.mCondition.mWindLevel.toString()
        val windSpeeds = weather.mDetail.mCondition.mWindSpeeds
        val wind = UNIT_SPEED.getWindDescription(windLevel, windSpeeds)
        val windDirection = weather.mDetail.mCondition.mWindDir
        list.add(Pair(wind, windDirection))
        val pressure = WeatherCorrectPreferences(context).getDouble(WeatherCorrectPreferences.KeyConstant.PRESSURE, 0.0)
        // A stored pressure of 0.0 counts as no reading. For example, a stored 1013.2 for the
        // located area gives six rows, and the last one is labelled as current.
        if (pressure == 0.0 || !info.isLocation) {
            list.add(Pair(UNIT_PRESSURE.getValueStringByCurrentUnitPressure(weather.mDetail.mCondition.mPressure, true), context.getString(R.string.wc_str_pressure)))
        } else {
            list.add(Pair(UNIT_PRESSURE.getValueStringByCurrentUnitPressure(weather.mDetail.mCondition.mPressure, true), context.getString(R.string.wc_str_pressure)))
            list.add(Pair(UNIT_PRESSURE.getValueStringByCurrentUnitPressure(pressure!!, true), context.getString(R.string.wc_str_pressure_current)))
        }
        return list
    }

    /**
     * 获取城市经纬度
     */
    fun getCityLatLng(areaInfo: AreaInfo, context: Context): LatLng {
        // For the located area, only the saved location history is checked. If it is absent, the
        // weather provider is not tried and (0, 0) is returned.
        if (areaInfo.isLocation) {
            HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.MOJI_V3_LOCATION)?.let {
                return LatLng(it.latitude, it.longitude)
            }
        } else {
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            val detail = weather?.mDetail
            detail?.let {
                return LatLng(it.lat, it.lon)
            }
        }
        return LatLng(0.toDouble(), 0.toDouble())
    }

    /**
     * 获取城市时区
     */
    fun getCityTimeZone(weather: Weather): TimeZone {
        return if (weather.mDetail != null) weather.mDetail.timeZone else TimeZone.getDefault()
    }

    /**
     * 经纬度
     */
    data class LatLng(val lat: Double, val lng: Double)
}
