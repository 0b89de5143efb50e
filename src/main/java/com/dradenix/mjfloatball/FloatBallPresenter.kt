package com.dradenix.mjfloatball

import android.app.Activity
import com.dradenix.mjfloatball.util.FloatBallPermissionHelper
import com.dradenix.router.MJRouter

/**
 * Shows the float ball when it may draw over other apps, else opens the overlay permission page;
 * nothing while the ball is off (server config or the user's switch).
 */
class FloatBallPresenter {

    fun show(activity: Activity) {
        if (!FloatBallManager.needShowFloatBall()) {
            return
        }
        if (FloatBallPermissionHelper.hasFloatPermission()) {
            FloatBallManager.show(true)
        } else {
            // Type 1 asks for the overlay permission, type 2 for usage access.
            MJRouter.getInstance().build("floatBall/permission")
                    .withInt("type", 1)
                    .start(activity)
        }
    }
}
