/*
 * Requests location weather for the short-term rain map for a single area. The update is built on
 * BaseUpdater: doUpdate hands the area to update, getWeatherRequest turns the area's extra field
 * into coordinates, saveWeather keeps the returned weather in a field, and success passes that
 * stored weather to the listener. Because success reads the field, saveWeather must run before it.
 */
package com.dradenix.weatherprovider.update

import android.text.TextUtils

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.pb.Weather2Request
import com.dradenix.location.entity.MJLocation
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.data.Weather

/**
 * 获取短时降雨图所需的定位天气数据
 */
class ShortTimeMapUpdater(mWeatherUpdateListener: WeatherUpdateListener?, val areaInfo: AreaInfo, type: Int) :
        BaseUpdater(mWeatherUpdateListener, type), Updater {
    /**
     * Holds the weather from the last saveWeather call and is what success reports.
     */
    private var locationWeather:Weather? = null

    companion object {
        const val TAG = "ShortTimeMapUpdater"
    }

    init {
        // The updater is flagged as both a location update and a short-map update.
        mInfos = mutableListOf<AreaInfo>().apply {
            add(areaInfo)
        }
        isLocation = true
        isShortMap = true
    }

    override fun doUpdate() {
        var tempInfos = mutableListOf<AreaInfo>().apply {
            add(areaInfo)
        }
        update(tempInfos)
    }

    override fun getWeatherRequest(infos: MutableList<AreaInfo>?, failedTimes: Int): Weather2Request {
        val curAreaInfo = if (infos.isNullOrEmpty()) {
            null
        } else {
            infos[0]
        }
        // Without an area or without a usable extra, the request is sent with coordinates 0.0,
        // 0.0.
        var lon: Double = 0.0
        var lat: Double = 0.0
        if (curAreaInfo != null) {
            val extra = curAreaInfo.extra
            if (!TextUtils.isEmpty(extra)) {
                // extra holds "lon@lat"
                if (extra!!.contains('@')) {
                    val arrayLatLon: Array<Double> = extra.split('@').map { it.toDouble() }.toTypedArray()
                    if (arrayLatLon.size == 2) {
                        lon = arrayLatLon[0]
                        lat = arrayLatLon[1]
                    }
                }
            }
        }
        // The server is chosen by failure count, and the arguments go in latitude-then-longitude
        // order.
        return Weather2Request(WEATHER_PB_SERVER[failedTimes], lat, lon)
    }

    /**
     * The weather is kept in memory only and marked as a location weather; a null weather leaves
     * the earlier value in place.
     */
    override fun saveWeather(info: AreaInfo?, oldWeather: Weather?) {
        if (oldWeather == null) {
            return
        }
        oldWeather.setIsLocation(true)
        locationWeather = oldWeather
    }

    override fun success(result: Result?) {
        // The list always has exactly one element, and that element is null if no weather was
        // saved.
        mWeatherUpdateListener?.onSuccess(mutableListOf(locationWeather), result)
    }

    /**
     * Returning false means no separate short-term data request is made for this updater.
     */
    override fun requestShortData(location: MJLocation?, detail: Detail?): Boolean {
        return false
    }
}
