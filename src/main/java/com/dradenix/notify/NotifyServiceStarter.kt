/*
 * Implements INotifyAPI by delegating the style check to NotifyUtil and starting notifications
 * through NotifyService.
 */
package com.dradenix.notify

import com.dradenix.iapi.notify.INotifyAPI
import com.dradenix.tool.AppDelegate

class NotifyServiceStarter : INotifyAPI {

    override fun isSystemNotificationStyle(): Boolean {
        return NotifyUtil.useCustomStyle()
    }

    override fun startNotify() {
        NotifyService.startNotify(AppDelegate.getAppContext())
    }
}
