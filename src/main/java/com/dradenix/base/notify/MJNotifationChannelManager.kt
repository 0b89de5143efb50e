/*
 * Keeps the app's notification channels in line with MJNotificationChannel on Android O and later.
 * createAllMJNotificationChannel first removes the "mj_alarm" channel, then walks every enum
 * entry, creating enabled ones and deleting disabled ones. createChannel builds each channel from
 * the entry's fields, registers it, and reads it back to warn when the user has blocked it. Errors
 * are caught and logged. One try wraps the whole loop, so an exception on one entry skips all
 * later entries.
 */
package com.dradenix.base.notify

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

class MJNotifationChannelManager {

    companion object {

        const val TAG = "MJNotifationChannelManager"

        @JvmStatic
        fun createAllMJNotificationChannel() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            try {
                val notificationManager = AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // No enum entry has the id "mj_alarm" (the alarm entry uses "mj_alarm_v1"), so the
                // loop below would never remove it.
                deleteChannel(notificationManager, "mj_alarm")
                for (channel in MJNotificationChannel.values()) {
                    if (channel.enable) {
                        createChannel(AppDelegate.getAppContext(), channel)
                    } else {
                        // For example, AD_APP_DOWNLOAD has enable = false, so "ad_download" is
                        // deleted on every call.
                        deleteChannel(notificationManager, channel.channelId)
                    }
                }
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
            }
        }

        private fun createChannel(context: Context, channel: MJNotificationChannel) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channelName = channel.channelName
            val desc = channel.channelDesp
            val importance = channel.importance
            val notificationChannel = NotificationChannel(channel.channelId, channelName, importance)
            notificationChannel.description = desc
            notificationChannel.enableVibration(channel.vibrate)
            notificationChannel.enableLights(channel.lights)
            // Only the alarm channel shows its full content on the lock screen.
            if (MJNotificationChannel.MJ_ALARM == channel) {
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // If the id already exists, Android updates only the name and description and keeps
            // the user's importance, vibration and light settings.
            notificationManager?.createNotificationChannel(notificationChannel)

            // The stored channel reflects user changes, so IMPORTANCE_NONE here means the user
            // turned the channel off.
            val channel = notificationManager?.getNotificationChannel(notificationChannel.id)
            if (channel != null) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    MJLogger.w(TAG, "channel $channelName blocked by user")
                }
            }

        }


        /**
         * Lint is told O is present; the only caller checks SDK_INT first.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private fun deleteChannel(notificationManager: NotificationManager, channelId: String) {
            try {
                notificationManager.deleteNotificationChannel(channelId)
            } catch (e: Throwable) {
                MJLogger.e(TAG, e)
            }
        }
    }
}
