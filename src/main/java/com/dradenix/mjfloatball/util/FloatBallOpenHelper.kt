package com.dradenix.mjfloatball.util

import android.content.Intent
import com.dradenix.router.MJRouter
import com.dradenix.tool.AppDelegate

/**
 * What a tap on the float ball opens.
 */
object FloatBallOpenHelper {

    /** The weather details of the ball; [hasError] when its weather could not be shown */
    fun openDetails(hasError: Boolean) {
        MJRouter.getInstance().build("fball/detail")
                .withBoolean("has_error", hasError)
                .start()
    }

    /** The screen of the push shown on the ball */
    fun openPush(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppDelegate.getAppContext().startActivity(intent)
    }
}
