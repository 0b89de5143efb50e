/*
 * Gson model of a badge setting: a show flag plus a list of start/end periods.
 */
package com.dradenix.mjfloatball.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BadgeConfig(
    @SerializedName("show")
    val show: Boolean,
    @SerializedName("periods")
    val periods: List<BadgeConfigPeriod>
)
