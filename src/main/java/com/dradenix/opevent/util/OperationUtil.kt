/*
 * Turns the city id of every area from MJAreaManager into a string array, keeping their order.
 */
package com.dradenix.opevent.util

import com.dradenix.areamanagement.MJAreaManager

object OperationUtil {
    /**
     * 返回所有城市的id
     */
    @JvmStatic
    fun allCityIdStringArray(): Array<String>{
        return mutableListOf<String>().apply {
            MJAreaManager.getAllAreas().forEach { this.add(it.cityId.toString())}
        }.toTypedArray()
    }
}
