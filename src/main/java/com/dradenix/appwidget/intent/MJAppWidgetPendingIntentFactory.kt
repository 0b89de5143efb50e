/*
 * Builds the PendingIntent that a widget click fires, and in every branch first restricts the
 * intent to this app's package. On API 28 and above the intent is redirected to HotSpotReceiver
 * and sent as a broadcast. On 26–27 it starts a foreground service, and below that a plain
 * service; the flags pass through unchanged.
 */
package com.dradenix.appwidget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dradenix.appwidget.HotSpotReceiver

object MJAppWidgetPendingIntentFactory {
    @JvmStatic
    fun getSupportPendingIntent(context: Context, requestCode: Int, intent: Intent, flagUpdateCurrent: Int): PendingIntent? {
        var mPendingIntent: PendingIntent?
        if (Build.VERSION.SDK_INT >= 28) {
            //Android 9.0
            intent.`package` = context.packageName
            // setClass replaces any component already set on the intent, so a service target
            // becomes HotSpotReceiver here.
            intent.setClass(context, HotSpotReceiver::class.java)
            mPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flagUpdateCurrent)
        } else if (Build.VERSION.SDK_INT >= 26) {
            //Android 8.0
            intent.`package` = context.packageName
            mPendingIntent = PendingIntent.getForegroundService(context, requestCode, intent, flagUpdateCurrent)
        } else {
            intent.`package` = context.packageName
            //旧版本
            mPendingIntent = PendingIntent.getService(context, requestCode, intent, flagUpdateCurrent)
        }
        return mPendingIntent
    }
}
