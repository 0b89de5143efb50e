package com.dradenix.mjweather.shorttimedetail

/**
 * 页面加载完成后的回调
 */
interface PageLoadStatus {

    /**
     * 地图加载完成
     */
    fun onMapViewLoadSuccess()

    /**
     * 天气雨量曲线加载完成
     */
    fun onWeatherViewLoadSuccess()

}
