package com.dradenix.rainclould.data

import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.location.geo.MJLatLonPoint

/**
 * ================================================
 * 灾情类
 * ================================================
 */

class DistrictSearchResult(val boundaries: List<List<MJLatLonPoint>>, val disaster: DisasterListResult.Disaster)
