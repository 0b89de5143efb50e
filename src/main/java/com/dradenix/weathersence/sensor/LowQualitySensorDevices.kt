/*
 * Marks exactly one device model as having low-quality sensors.
 */
package com.dradenix.weathersence.sensor

import android.os.Build

class LowQualitySensorDevices {
    companion object {
        @JvmStatic
        fun isLowQualitySensorDevice(): Boolean = "MX4 Pro" == Build.MODEL
    }
}
