/*
 * Gson model of one badge period, holding integer start and end values.
 */
package com.dradenix.mjfloatball.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BadgeConfigPeriod(
    @SerializedName("start")
    val start: Int,
    @SerializedName("end")
    val end: Int
)
