/*
 * Builds the first-zoom state for the short-term rain map. It combines the current area's weather
 * with the last AMap history location into a ShortMapZoom, which getFirstZoom wraps in an
 * already-completed Single. When either input is missing, it returns an empty ShortMapZoom.
 * Otherwise it sets the user's position and rain flag, and adds the nearby rain point only when
 * both of that point's coordinates are nonzero.
 */
package com.dradenix.mjweather.shorttimedetail.map

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom
import com.dradenix.weatherprovider.provider.WeatherProvider

import io.reactivex.Single

class MapViewModel : MapViewContracts.IMapViewModel {

    /**
     * 初始化第一层级各zoom中map中必要的所有的数据
     * 请求函数
     */
    override fun getFirstZoom(context: Context): Single<ShortMapZoom>? {
        val buildShortMapZoom = buildShortMapZoom(context)
        // The value is built synchronously on the calling thread before anyone subscribes, and
        // Single.just only re-emits it.
        return Single.just(buildShortMapZoom)
    }

    /**
     * 请求参数构建
      */
    private fun buildShortMapZoom(context: Context): ShortMapZoom {
        //有天气即光有地址，无天气则是定位权限后定位历史定位点
        val detail = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        //有天气即光有地址，无天气则是定位权限后定位历史定位点
        val historyLocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION)
        val shortMapZoom = ShortMapZoom()
        val shortData = detail?.mDetail?.mShortData
        // Missing weather short data or a missing history location both yield a ShortMapZoom with
        // no fields set.
        if (shortData == null || historyLocation == null) {
            return shortMapZoom
        }
        /**最优解，自己位置及是否下雨，以及附近是否有雨点*/
        /****************************自己所在位置的一个经纬度*******************************/
        shortMapZoom.mMyLocation = (LatLng(historyLocation.latitude, historyLocation.longitude))
        /*******************************自己位置是否下雨****************************************/
        shortMapZoom.mIsMyLocationRain = shortData.rain == 1
        /*******************************指定中心点附近有无雨******************************************/
        val nearRainLat: Double = shortData.nearRainLat
        val nearRainLon: Double = shortData.nearRainLon
        // A zero on either coordinate counts as no nearby rain. The position and rain flag set
        // above are still returned.
        if (nearRainLat == 0.0 || nearRainLon == 0.0) {
            return shortMapZoom
        }
        shortMapZoom.mNearByRainPoint = (LatLng(nearRainLat, nearRainLon))
        return shortMapZoom
    }

}
