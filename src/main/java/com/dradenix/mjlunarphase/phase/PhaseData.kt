/*
 * Holds one snapshot of lunar state for a city and moment: numeric moon measurements, the
 * ephemeris phase, optional rise/set times and next new/full dates, and matching preformatted text
 * fields.
 */
package com.dradenix.mjlunarphase.phase

import com.planit.ephemeris.MoonPhase
import java.util.Calendar
import java.util.TimeZone

/**
 * As a data class, equality and copy() span every field, text included; moonriseAndSet, nextNew
 * and nextFull may be null, but their text fields cannot.
 */
data class PhaseData
(
    val moonElevation: Double,
    val moonAzimuth: Double,
    val phaseAngle: Double,
    val moonDistance: Double,
    val moonRotation: Double,
    val moonPercentage: Double,
    val moonSizePercentage: Double,
    val moonPhase: MoonPhase,
    val moonriseAndSet: Pair<Long, Long>?,
    val nextNew : Calendar?,
    val nextFull : Calendar?,

    val cityName: String,
    val currentTimeMills: Long,
    val timeZone: TimeZone,
    val isCurrentDateTime: Boolean,

    val moonPhaseText: String,
    val moonPercentageText: String,
    val moonDistanceText: String,
    val moonNextFullText: String,
    val moonNextNewText: String,
    val moonAzimuthAndElevationText: String,

    val moonriseText: String,
    val moonsetText: String,

    val moonriseDurationText: String,
    val moonsetDurationText: String
)
