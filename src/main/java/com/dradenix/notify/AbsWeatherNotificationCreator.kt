/*
 * Builds the shared frame of the weather notification: an ongoing, non-auto-cancel, max-priority,
 * public, device-only notification on the weather channel that opens NotifyService's content
 * intent. The builder is then passed to a subclass's onBindData before it is built.
 */
package com.dradenix.notify

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dradenix.base.notify.MJNotificationChannel

/**
 * 抽象的天气通知
 */
internal abstract class AbsWeatherNotificationCreator : NotificationCreator {

    override fun createNotification(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, MJNotificationChannel.WEATHER.channelId).apply {
            setContentIntent(NotifyService.createContentIntent(context))
            setAutoCancel(false)
            setOngoing(true)
            setWhen(System.currentTimeMillis())
            priority = NotificationCompat.PRIORITY_MAX
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setLocalOnly(true)

        }
        // Subclasses run after the defaults, so any value they set, such as setWhen, replaces the
        // one set above.
        onBindData(context, builder)
        return builder.build()
    }

    /**
     * 填充天气通知视图
     */
    abstract fun onBindData(context: Context, builder: NotificationCompat.Builder)
}
