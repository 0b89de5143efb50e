/*
 * Builds a request to leaf/get_map_data with fixed type and country parameters, and its response
 * is parsed as JpMapResult.
 */
package com.dradenix.http.redleaves

import com.dradenix.http.redleaves.entity.JpMapResult

/**
 * 日本红叶地图请求
 */
class JpMapRequest : RLBaseRequest<JpMapResult>("leaf/get_map_data") {
    init {
        this.addKeyValue("type", 2)
        this.addKeyValue("country",3)
    }

    companion object
}
