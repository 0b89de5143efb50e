package com.dradenix.notify

import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay
import com.dradenix.weatherprovider.data.Weather

/**
 * 通知栏实现，数据仓库，数据获取
 */
interface NotifyRepository {

    /**
     * 获取当前需要更新的城市
     */
    fun getCurrentArea(): AreaInfo?

    /**
     * 获取指定城市天气数据
     */
    fun getAreaWeather(areaInfo: AreaInfo): Weather?

    /**
     * 获取当前展示的天数
     */
    fun getCurrentDayForecast(weather: Weather): ForecastDay?

    /**
     * 获取当前预报数据的索引
     */
    fun getCurrentDayForecastIndex(weather: Weather): Int

    /**
     * 根据索引获取预报信息
     */
    fun getForecastByIndex(weather: Weather, index: Int): ForecastDay?
}
