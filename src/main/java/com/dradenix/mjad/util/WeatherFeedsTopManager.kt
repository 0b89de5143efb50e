/*
 * Remembers, for each city id, whether the weather feeds are shown at the top. Reads and writes
 * are synchronized.
 */
package com.dradenix.mjad.util

import androidx.collection.SparseArrayCompat

import com.dradenix.common.area.AreaInfo
import com.dradenix.tool.log.MJLogger

object WeatherFeedsTopManager {
    private val feedsTopByCity: SparseArrayCompat<Boolean> = SparseArrayCompat()
    const val TAG = "WeatherFeedsTopManager"

    @Synchronized
    fun isFeedsTop(cityId: Int): Boolean {
        val isTop = feedsTopByCity[cityId]
        MJLogger.i(TAG, "isFeedsTop cityId:$cityId isTop:$isTop")
        // A city that was never recorded counts as not on top.
        return isTop ?: false
    }

    @Synchronized
    fun updateFeedsTopStatus(info: AreaInfo?, isTop: Boolean) {
        // A null area is ignored, and nothing is stored for it.
        info ?: return
        MJLogger.i(TAG, "updateFeedsTopStatus cityId:${info.cityId} isTop:$isTop")
        feedsTopByCity.put(info.cityId, isTop)
    }
}
