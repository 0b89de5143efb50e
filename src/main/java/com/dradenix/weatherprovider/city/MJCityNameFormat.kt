/*
 * Builds the display name of a city. For the location city it combines one left and one right
 * address part taken from the cached location weather, from the AMap history location or from the
 * location area. Every result then goes through formatAddressInfo, which joins the two parts only
 * when the language is Chinese. A non-location city simply uses its own city name.
 */
package com.dradenix.weatherprovider.city

import android.text.TextUtils

import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.R
import com.dradenix.weatherprovider.provider.WeatherProvider

class MJCityNameFormat {

    companion object {
        @JvmStatic
        fun formatAddressInfo(leftName: String?, rightName: String?, needSpace: Boolean = true): String {
            val language = SettingCenter.getInstance().currentLanguage
            val notCN = language != ELanguage.CN
            var address = ""
            // Cases are checked in order. For example, left "A" and right "B" give "A B" in
            // Chinese with needSpace, "AB" without it, and just "A" in any other language.
            when {
                TextUtils.isEmpty(leftName) && TextUtils.isEmpty(rightName) -> address = ""
                // A right part with no left part gives an empty string; the right part is never
                // shown on its own.
                TextUtils.isEmpty(leftName) -> address = ""
                TextUtils.isEmpty(rightName) -> address = leftName!!
                notCN -> address = leftName!!
                else -> address = if (needSpace)  "${leftName} ${rightName}" else  "${leftName}${rightName}"

            }
            return address
        }

        /**
         * "广州市天河区" or
         * 天河区 中山大学
         */
        fun formatLocationAddressUseWeatherData(needSpace: Boolean = true): String {
            var addressLeft = ""
            var addressRight = ""
            val areaInfo = AreaInfo().apply { isLocation = true }
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            if (weather?.mDetail != null) {
                // A resType of "1" is the only case that pulls the district or city and the street
                // from the AMap history location.
                if (!TextUtils.isEmpty(weather.mDetail.resType) && "1" == weather.mDetail.resType) {
                    val historyLocation =
                            HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
                    historyLocation?.apply {
                        addressLeft = if (!TextUtils.isEmpty(district)) district else city
                        // If both district and city are empty, the full address fills the left
                        // part and the right part stays empty. Otherwise the street, or the AOI
                        // name, becomes the right part.
                        if (TextUtils.isEmpty(addressLeft) && !TextUtils.isEmpty(address)) {
                            addressLeft = address
                        } else {
                            addressRight = if (!TextUtils.isEmpty(street)) street else aoiName
                        }
                    }
                }
                // This runs when resType is not "1", or when the history location gave no left
                // part.
                if (TextUtils.isEmpty(addressLeft)) {
                    addressLeft = if (!TextUtils.isEmpty(weather.mDetail.cityBriefName)) weather.mDetail.cityBriefName else weather.mDetail.mCityName
                    if (!TextUtils.isEmpty(weather.mDetail.resType) && "1" == weather.mDetail.resType) {
                        // With resType "1", the city name is passed as the argument of the
                        // location_somewhere string resource.
                        addressLeft = DeviceTool.getStringById(R.string.location_somewhere, addressLeft)
                    }
                    // The street is skipped when it equals the left part, so the same name is not
                    // shown twice.
                    if (!TextUtils.isEmpty(weather.mDetail.mStreetName) && addressLeft != weather.mDetail.mStreetName) {
                        addressRight = weather.mDetail.mStreetName
                    }
                }
            }
            // The last fallback is the location area's city name, and the right part is kept.
            if (TextUtils.isEmpty(addressLeft)) {
                var areaInfo = com.dradenix.areamanagement.MJAreaManager.getLocationArea()
                areaInfo?.run {
                    if (!TextUtils.isEmpty(areaInfo?.cityName)) {
                        addressLeft = areaInfo.cityName
                    }
                }
            }
            val locationAddress = MJCityNameFormat.formatAddressInfo(addressLeft, addressRight, needSpace)
            return locationAddress
        }


        /**
         * 获取格式化之后的城市名称
         * 1.定位城市：显示定位地址
         * 2.普通城市：显示城市名称
         */
        @JvmStatic
        fun getFormatCityName(info: AreaInfo?, needSpace: Boolean = true): String {
            // A null argument falls back to the current area. If there is no area at all, the
            // result is an empty string.
            var areaInfo = info ?: com.dradenix.areamanagement.MJAreaManager.getCurrentArea()
            var name = ""
            areaInfo?.run {
                name = if (areaInfo.isLocation) {
                    // 当前areaInfo为定位城市的时候，则显示的定位地址
                    formatLocationAddressUseWeatherData(needSpace)
                } else {
                    areaInfo.cityName
                }
            }
            return name
        }
    }


}
