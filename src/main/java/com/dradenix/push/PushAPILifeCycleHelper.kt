package com.dradenix.push

import com.dradenix.api.APIManager
import com.dradenix.iapi.push.IPushAPI
import com.dradenix.tool.AppDelegate

object PushAPILifeCycleHelper {

    /**
     * Registers the push module's API; call once at start-up, before anything looks IPushAPI up.
     */
    fun onCreate() {
        APIManager.register(IPushAPI::class.java, object : IPushAPI {
            override fun isOPPODevice(): Boolean = PushDeviceTool.isOPPODevice()

            override fun supportOPPOPush(): Boolean = PushDeviceTool.supportOPPOPush(AppDelegate.getAppContext())
        })
    }
}
