package com.dradenix.rainclould.data

import com.amap.api.maps.model.Marker
import com.dradenix.http.rainclould.entity.DisasterListResult

/**
 * ================================================
 * 灾情地图
 * ================================================
 */
class DisasterMarker(var disasterType: Int, val marker: Marker, val disaster: DisasterListResult.Disaster)
