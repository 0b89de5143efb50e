/*
 * Pairs a disaster with its district search result and drawn map polygons, and checks whether a
 * marker sits on the disaster's point.
 */
package com.dradenix.rainclould.data

import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.dradenix.http.rainclould.entity.DisasterListResult

/**
 * ================================================
 * 灾情地图
 * ================================================
 */
class DisasterPolygon(var disaster: DisasterListResult.Disaster, var searchResult: DistrictSearchResult,
                      var polygons: ArrayList<Polygon>) {

    /**
     * Uses exact Double equality on both coordinates; a null marker or null position gives false.
     */
    fun equalsLatLng(marker: Marker?): Boolean {
        if (marker != null && marker.position != null) {
            return marker.position.latitude == disaster.lat && marker.position.longitude == disaster.lon
        }
        return false
    }
}
