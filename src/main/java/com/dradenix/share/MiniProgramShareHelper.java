package com.dradenix.share;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;

/**
 * Helpers for WeChat mini program shares.
 */
public class MiniProgramShareHelper {

    /**
     * City name shown in mini program share titles and paths: the street of a located area when
     * known, else the city name; "" without an area.
     */
    public static String getMiniProgramShareCityName(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return "";
        }
        if (areaInfo.isLocation && !TextUtils.isEmpty(areaInfo.streetName)) {
            return areaInfo.streetName;
        }
        return areaInfo.cityName == null ? "" : areaInfo.cityName;
    }
}
