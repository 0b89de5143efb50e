/*
 * onCreate registers a NotifyServiceStarter as the INotifyAPI implementation with APIManager.
 */
package com.dradenix.notify

import com.dradenix.api.APIManager
import com.dradenix.iapi.notify.INotifyAPI

object NotifyLifeCycleHelper {


    fun onCreate() {
        // 注册通知业务模块
        APIManager.register(INotifyAPI::class.java, NotifyServiceStarter())
    }
}
