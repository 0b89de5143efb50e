/*
 * Contract for objects that build a complete Notification from a Context.
 */
package com.dradenix.notify

import android.app.Notification
import android.content.Context

interface NotificationCreator {

    fun createNotification(context: Context): Notification
}
