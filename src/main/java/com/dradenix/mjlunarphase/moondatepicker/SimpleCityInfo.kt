/*
 * Immutable holder pairing a city's name and optional coordinates and time zone with location and
 * no-data flags.
 */
package com.dradenix.mjlunarphase.moondatepicker

import com.planit.ephemeris.LatLng

import java.util.TimeZone

data class SimpleCityInfo(
    val latLng: LatLng?,
    val cityNam: String,
    val isLocationCity: Boolean,
    val timeZone: TimeZone?,
    val noData: Boolean
) {

}
