package com.dradenix.mjfloatball.util

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import com.dradenix.mjfloatball.data.BadgeConfigPeriod
import com.dradenix.tool.AppDelegate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Float ball helpers: window type, supported systems, the badge's day period, and whether the
 * user is on the launcher.
 */
object FloatBallHelper {

    /** How far back the usage events are read to find the app in front */
    private const val USAGE_WINDOW_MS = 60 * 1000L

    /** Float windows need API 21, which also brings the usage stats that follow the launcher */
    fun isSupportedVersion(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @Suppress("DEPRECATION")
    fun floatLayoutParamsType(): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE

    /** Today's date with the period's hours, e.g. "20240101_8_10": a badge click counts once a day */
    fun getDayPeriodString(period: BadgeConfigPeriod): String =
            SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) + "_" + period.start + "_" + period.end

    /** [text] cut to [max] characters plus [ellipsis] when longer */
    fun subText(text: String?, max: Int, ellipsis: String): String {
        if (text == null) {
            return ""
        }
        return if (text.length > max) text.substring(0, max) + ellipsis else text
    }

    /** Whether a process of this app is in the foreground */
    fun isAppForeground(): Boolean {
        val context = AppDelegate.getAppContext()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses ?: return false
        return processes.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && it.processName.startsWith(context.packageName)
        }
    }

    /** Whether the app last moved to the front is a home screen (needs usage access) */
    fun shouldShowFloatBall(): Boolean {
        val context = AppDelegate.getAppContext()
        val usageStats = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return false
        val now = System.currentTimeMillis()
        val events = usageStats.queryEvents(now - USAGE_WINDOW_MS, now) ?: return false
        val event = UsageEvents.Event()
        var front: String? = null
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.packageName
            }
        }
        return front != null && launcherPackages(context).contains(front)
    }

    private fun launcherPackages(context: Context): Set<String> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .map { it.activityInfo.packageName }.toSet()
    }
}
