/*
 * Each entry describes one notification channel: its display name, description, channel id and
 * importance, plus flags for vibration, lights and whether it is enabled. The channel manager
 * reads every entry through values(), so a new entry gets a channel on the next sync without other
 * changes.
 */
package com.dradenix.base.notify

import android.app.NotificationManager

enum class MJNotificationChannel(val channelName: String,
                                 val channelDesp: String,
                                 val channelId: String,
                                 val importance: Int,
                                 val vibrate: Boolean = false,
                                 val lights: Boolean = false,
                                 val enable: Boolean = true) {

    /**
     * 概念：渠道的重要性决定通知干扰用户的方式。
     *  IMPORTANCE_NONE：关闭通知。
     *  IMPORTANCE_MIN：在通知栏中显示，但不会有声、不吸引用户的注意。
     *  IMPORTANCE_LOW：在通知栏中显示，但不会有声。
     *  IMPORTANCE_DEFAULT：一旦触发通知，就会有声。
     *  IMPORTANCE_HIGH：一旦触发通知，就会有声并在屏幕上有提示（即浮动通知，Heads-up Notification）。
     */
    WEATHER("实况天气", "实况天气和预报天气", "weather", NotificationManager.IMPORTANCE_LOW),
    AD_APP_DOWNLOAD("下载通知", "应用下载通知", "ad_download", NotificationManager.IMPORTANCE_LOW, enable = false),
    APP_WIDGET("桌面widget更新", "插件更新通知", "app_widget", NotificationManager.IMPORTANCE_LOW),
    /**
     * This is the only entry that turns on vibration and lights.
     */
    PUSH("推送通知", "推送通知", "app_push", NotificationManager.IMPORTANCE_DEFAULT, vibrate = true, lights = true),
    MJ_DOWNLOAD_MANAGER("下载进度通知", "下载进度通知", "mj_download_manager", NotificationManager.IMPORTANCE_LOW),
    /**
     * This is the only entry with high importance, which shows heads-up notifications.
     */
    MJ_ALARM("语音闹钟", "语音闹钟", "mj_alarm_v1", NotificationManager.IMPORTANCE_HIGH),
}
