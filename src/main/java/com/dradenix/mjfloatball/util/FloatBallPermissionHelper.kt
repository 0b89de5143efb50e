/*
 * Answers whether the float ball holds its two permissions, reading each fresh from the system on
 * every call, so callers can check again after the user returns from a settings page.
 */
package com.dradenix.mjfloatball.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.dradenix.tool.AppDelegate

/**
 * The two permissions of the float ball: drawing over other apps, and usage access to see the
 * launcher.
 */
object FloatBallPermissionHelper {

    /**
     * Below API 23 there is no runtime overlay check, so the permission counts as held.
     */
    fun hasFloatPermission(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppDelegate.getAppContext())

    @Suppress("DEPRECATION")
    fun hasUsagePermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }
        val context = AppDelegate.getAppContext()
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
