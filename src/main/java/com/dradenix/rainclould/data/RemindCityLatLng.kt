/*
 * Holds a remind city's id and map position; equality stays reference identity, since equals
 * defers to Any.
 */
package com.dradenix.rainclould.data

import com.amap.api.maps.model.LatLng

/**
 * ================================================
 * 提醒城市经纬度信息
 * ================================================
 */
class RemindCityLatLng(latitude: Double, longitude: Double, val cityId: Long) {
    //对应的城市经纬度信息
    var latLng = LatLng(latitude, longitude)
        private set
    /**
     * Public read-write alias over latLng, whose own setter is private.
     */
    var latLngM: LatLng
        get() = latLng
        set(value) {
            latLng = value
        }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
