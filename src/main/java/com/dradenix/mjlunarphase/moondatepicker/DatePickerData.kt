package com.dradenix.mjlunarphase.moondatepicker

/**
 * The time picked on the moon date picker: the city, the picked time, the moonrise/moonset pair
 * around it (null when none is known) and whether the pick is the present moment.
 */
data class DatePickerData(
    val mSimpleCityInfo: SimpleCityInfo,
    val mSelectedTime: Long,
    val pair: Pair<Long, Long>?,
    val isCurrentTime: Boolean
)
