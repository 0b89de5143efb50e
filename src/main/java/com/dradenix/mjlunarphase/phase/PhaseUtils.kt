/*
 * Turns one picked moment plus ephemeris results into a display-ready phase record, deriving
 * percentages, day counts, clock times and countdowns in the city's time zone. createPhaseData is
 * the entry point; it calls the text, formatting, day-count and duration helpers, and none of them
 * keeps state between calls.
 */
package com.dradenix.mjlunarphase.phase

import com.dradenix.mjlunarphase.R
import com.dradenix.mjlunarphase.moondatepicker.DatePickerData
import com.dradenix.tool.DeviceTool
import com.planit.ephemeris.MoonPhase
import com.planit.ephemeris.SolarData
import com.planit.ephemeris.SolarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToLong

/**
 * Builds the moon phase page data from the ephemeris and formats its texts.
 */
object PhaseUtils {

    /** Mean Earth-Moon distance, km: the moon's disc is 100% in size at this distance */
    private const val MEAN_MOON_DISTANCE_KM = 384400.0
    private const val ONE_MINUTE = 60 * 1000L
    private const val ONE_HOUR = 60 * ONE_MINUTE

    /**
     * The phase's enum ordinal indexes the name array, so the array must list names in MoonPhase
     * order; getPhaseDescription relies on the same ordering.
     */
    fun getPhaseText(moonPhase: MoonPhase): String =
            DeviceTool.getStringArray(R.array.moon_phase_names)[moonPhase.ordinal]

    fun getPhaseDescription(moonPhase: MoonPhase): String =
            DeviceTool.getStringArray(R.array.moon_phase_descriptions)[moonPhase.ordinal]

    fun formatDateTime(format: String, timeMillis: Long, timeZone: TimeZone): String {
        // A new formatter is built per call, and its zone is set before formatting so the digits
        // follow the city rather than the device.
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        dateFormat.timeZone = timeZone
        return dateFormat.format(Date(timeMillis))
    }

    /**
     * Calendar days from the day of [fromMillis] to the day of [target], both in [timeZone]: an
     * event later the same day is 0 days away, one after the next midnight 1 day.
     */
    fun daysBetween(fromMillis: Long, target: Calendar, timeZone: TimeZone): Int {
        val from = Calendar.getInstance(timeZone)
        from.timeInMillis = fromMillis
        val to = Calendar.getInstance(timeZone)
        to.timeInMillis = target.timeInMillis
        var days = 0
        // The cursor keeps from's time of day and steps one calendar day at a time until it
        // reaches target's year and day; a target on the same or an earlier day yields 0. Example:
        // 22:00 to 02:00 the next day counts 1, even across a year end.
        val cursor = from.clone() as Calendar
        while (cursor.get(Calendar.YEAR) < to.get(Calendar.YEAR)
                || (cursor.get(Calendar.YEAR) == to.get(Calendar.YEAR)
                        && cursor.get(Calendar.DAY_OF_YEAR) < to.get(Calendar.DAY_OF_YEAR))) {
            cursor.add(Calendar.DAY_OF_YEAR, 1)
            days++
        }
        return days
    }

    /**
     * "x hours y minutes" from [fromMillis] until [toMillis], empty once that moment has passed.
     */
    fun durationText(fromMillis: Long, toMillis: Long): String {
        val left = toMillis - fromMillis
        if (left <= 0) {
            return ""
        }
        // Example: 5,400,000 ms left gives hours 1 and minutes 30; 45 minutes left gives only the
        // minutes part, and under a minute gives 0 minutes, since seconds are dropped.
        val hours = left / ONE_HOUR
        val minutes = left % ONE_HOUR / ONE_MINUTE
        val builder = StringBuilder()
        if (hours > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_hours, hours.toString()))
        }
        builder.append(DeviceTool.getStringById(R.string.phase_minutes, minutes.toString()))
        return builder.toString()
    }

    fun createPhaseData(data: DatePickerData, solarData: SolarData, moonriseAndSet: Pair<Long, Long>?,
                        nextNew: Calendar?, nextFull: Calendar?): PhaseData {
        val city = data.mSimpleCityInfo
        val timeZone = city.timeZone ?: TimeZone.getDefault()
        val selected = data.mSelectedTime
        // The phase angle gives the lit percentage, and both together pick the MoonPhase that
        // indexes the name array.
        val percentage = SolarUtils.getMoonPercentage(solarData.phase_angle)
        val moonPhase = MoonPhase.getMoonPhase(percentage, solarData.phase_angle)
        val noTime = DeviceTool.getStringById(R.string.moon_time_null)
        val hourFormat = "HH:mm"
        // The size percentage scales inversely with distance: 405,000 km gives about 94.9%. Rise
        // and set texts use HH:mm in the city's zone, or the no-time string when the pair is null,
        // and their countdowns are then empty. The next-new and next-full texts count calendar
        // days from the picked time, or show the no-time string when that date is unknown.
        return PhaseData(
                moonElevation = solarData.moon_elevation,
                moonAzimuth = solarData.moon_azimuth,
                phaseAngle = solarData.phase_angle,
                moonDistance = solarData.moon_distance,
                moonRotation = solarData.moon_parallactic_angle,
                moonPercentage = percentage,
                moonSizePercentage = MEAN_MOON_DISTANCE_KM / solarData.moon_distance * 100,
                moonPhase = moonPhase,
                moonriseAndSet = moonriseAndSet,
                nextNew = nextNew,
                nextFull = nextFull,
                cityName = city.cityNam,
                currentTimeMills = selected,
                timeZone = timeZone,
                isCurrentDateTime = data.isCurrentTime,
                moonPhaseText = getPhaseText(moonPhase),
                moonPercentageText = "${percentage.roundToLong()}%",
                moonDistanceText = String.format(Locale.getDefault(), "%,d km", solarData.moon_distance.roundToLong()),
                moonNextFullText = if (nextFull == null) noTime
                else DeviceTool.getStringById(R.string.phase_days, daysBetween(selected, nextFull, timeZone).toString()),
                moonNextNewText = if (nextNew == null) noTime
                else DeviceTool.getStringById(R.string.phase_days, daysBetween(selected, nextNew, timeZone).toString()),
                moonAzimuthAndElevationText = String.format(Locale.getDefault(), "%.1f° / %.1f°",
                        solarData.moon_azimuth, solarData.moon_elevation),
                moonriseText = moonriseAndSet?.let { formatDateTime(hourFormat, it.first, timeZone) } ?: noTime,
                moonsetText = moonriseAndSet?.let { formatDateTime(hourFormat, it.second, timeZone) } ?: noTime,
                moonriseDurationText = moonriseAndSet?.let { durationText(selected, it.first) } ?: "",
                moonsetDurationText = moonriseAndSet?.let { durationText(selected, it.second) } ?: ""
        )
    }
}
