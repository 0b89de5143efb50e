/*
 * Implements IFloatBallManager as a singleton that starts or stops FloatBallService and opens the
 * "floatBall/permission" route when a permission is missing. A process-wide AtomicBoolean records
 * whether the ball is shown. hide always clears it, but nothing here sets it to true, so
 * setFloatBallShow is left to callers. Stored preferences combine with permission checks to choose
 * between showing, hiding, or routing with type 1 for overlay permission and type 2 for usage
 * access.
 */
package com.dradenix.mjfloatball

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.dradenix.bus.Bus
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.data.ListenLauncherEvent
import com.dradenix.mjfloatball.data.UpdateFloatBallEvent
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.mjfloatball.util.FloatBallPermissionHelper
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.router.MJRouter
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import java.util.concurrent.atomic.AtomicBoolean

object FloatBallManager : IFloatBallManager {
    private const val TAG = "FloatBallManager"

    /**
     * Created on first use, so merely loading the object does not touch preferences.
     */
    private val mDefaultPrefs by lazy { DefaultPrefer() }

    /**
     * Atomic, so a value set on one thread is seen by reads from any other thread.
     */
    private val mIsFloatBallShow = AtomicBoolean()

    @JvmStatic
    val isFloatBallShow: Boolean
        get() = mIsFloatBallShow.get()

    @JvmStatic
    fun needShowFloatBall(): Boolean {
        return mDefaultPrefs.needShowFloatBall()
    }

    @JvmStatic
    fun setFloatBallShow(value: Boolean) {
        mIsFloatBallShow.set(value)
    }

    @JvmStatic
    fun shouldShowOnlyLauncher(): Boolean {
        return mDefaultPrefs.showFloatBallOnlyLauncher()
    }

    override fun canDrawOverlays(): Boolean {
        return FloatBallPermissionHelper.hasFloatPermission()
    }

    override fun hasFloatBallShown(): Boolean {
        // Since && binds tighter than ||, this is true when the flag is set, or when the
        // preference asks for the ball and overlay permission is granted, even if the service has
        // not started.
        return isFloatBallShow || needShowFloatBall() && canDrawOverlays()
    }

    override fun hasUsagePermission(): Boolean {
        return FloatBallPermissionHelper.hasUsagePermission()
    }

    override fun hide() {
        // Whether stopService succeeds or throws, the flag ends false. The inner finally resets it
        // even if logging itself throws.
        try {
            val intent = Intent(AppDelegate.getAppContext(), FloatBallService::class.java)
            AppDelegate.getAppContext().stopService(intent)
        } catch (e: Throwable) {
            try {
                MJLogger.e(TAG, e)
            } finally {
                setFloatBallShow(false)
            }
            return
        }
        setFloatBallShow(false)
    }

    override fun isSupportedVersion(): Boolean {
        return FloatBallHelper.isSupportedVersion()
    }

    override fun requestShowOnlyLauncher() {
        // The usage permission route opens only on API 21 and above when access is missing. Below
        // API 21, ListenLauncherEvent(true) is posted without any check.
        if (!hasUsagePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MJRouter.getInstance().build("floatBall/permission")
                    .withInt("type", 2)
                    .start()
        } else {
            Bus.getInstance().post(ListenLauncherEvent(true))
        }
    }

    override fun saveFloatBallGuideTime(time: Long) {
        // A new FloatBallPreference is created for each call.
        val prefs = FloatBallPreference()
        prefs.setShowFloatBallGuideTime(time)
    }

    override fun show(context: Activity) {
        // A fresh FloatBallPresenter is created for every call, and no presenter is kept between
        // calls.
        val presenter = FloatBallPresenter()
        presenter.show(context)
    }

    /**
     * This path starts the service with manual false. When autoHide is false and the conditions
     * fail, nothing changes.
     */
    override fun showIfAvailable(autoHide: Boolean) {
        if (needShowFloatBall() && canDrawOverlays()) {
            show()
        } else {
            if (autoHide) {
                hide()
            }
        }
    }

    /**
     * The order of checks is: unsupported version returns silently, then a disabled preference
     * hides, then missing overlay permission hides and opens the route. Only when all three pass
     * does it start the service.
     */
    override fun showWithPermissionRequest() {
        if (!isSupportedVersion()) {
            return
        }

        if (!needShowFloatBall()) {
            hide()
            return
        }

        if (!canDrawOverlays()) {
            hide()
            MJRouter.getInstance().build("floatBall/permission")
                    .withInt("type", 1)
                    .start()
            return
        }

        // manual is true here, marking a start that came through the permission-checking path.
        show(true)
    }

    /**
     * Wraps the title and intent in an UpdateFloatBallEvent and posts it on the Bus.
     */
    fun updatePush(title: String, intent: Intent) {
        val event = UpdateFloatBallEvent(title, intent)
        Bus.getInstance().post(event)
    }

    /**
     * Passes manual as an intent extra to FloatBallService. A failure to start is only logged, and
     * the shown flag is left as it was.
     */
    fun show(manual: Boolean = false) {
        try {
            val intent = Intent(AppDelegate.getAppContext(), FloatBallService::class.java)
            intent.putExtra("manual", manual)
            AppDelegate.getAppContext().startService(intent)
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
        }
    }
}
