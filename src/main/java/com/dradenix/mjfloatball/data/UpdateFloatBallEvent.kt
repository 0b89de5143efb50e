/*
 * Event holding a push title and its Intent, the same pair FloatBallManager.updatePush receives.
 */
package com.dradenix.mjfloatball.data

import android.content.Intent

data class UpdateFloatBallEvent(
    val title: String,
    val intent: Intent
)
