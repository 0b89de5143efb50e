/*
 * Registers a SettingAPIImpl under ISettingAPI with APIManager when the sub-module is created;
 * teardown does nothing.
 */
package com.dradenix.mjweather.setting.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.setting.ISettingAPI

class SettingAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.registerLocal(ISettingAPI::class.java, SettingAPIImpl())
    }

    override fun onSubDestroy() {

    }

}
