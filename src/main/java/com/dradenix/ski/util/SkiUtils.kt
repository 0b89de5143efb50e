/*
 * Turns a numeric ski rating into a display string or drawable id: values 1 to 4 map to their
 * resources, and any other value gives "-" for names or 0 for icons, so unknown ratings yield a
 * placeholder instead of an error.
 */
package com.dradenix.ski.util

import com.dradenix.ski.R
import com.dradenix.tool.DeviceTool

/**
 * @Description 滑雪相关工具类
 */
object SkiUtils
{

    fun getSRIName(sri: Int): String = when (sri)
    {
        1 -> DeviceTool.getStringById(R.string.ski_sri_name_1)
        2 -> DeviceTool.getStringById(R.string.ski_sri_name_2)
        3 -> DeviceTool.getStringById(R.string.ski_sri_name_3)
        4 -> DeviceTool.getStringById(R.string.ski_sri_name_4)
        else -> "-"
    }

    fun getSRIIconResource(sri: Int): Int = when (sri)
    {
        1 -> R.drawable.ski_sri_1
        2 -> R.drawable.ski_sri_2
        3 -> R.drawable.ski_sri_3
        4 -> R.drawable.ski_sri_4
        else -> 0
    }

    // Same 1 to 4 lookup as getSRIName, but over the ski_sqi_name strings even though the
    // parameter is called sri.
    fun getSQIName(sri: Int): String = when (sri)
    {
        1 -> DeviceTool.getStringById(R.string.ski_sqi_name_1)
        2 -> DeviceTool.getStringById(R.string.ski_sqi_name_2)
        3 -> DeviceTool.getStringById(R.string.ski_sqi_name_3)
        4 -> DeviceTool.getStringById(R.string.ski_sqi_name_4)
        else -> "-"
    }

}
