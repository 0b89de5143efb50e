/*
 * Forwards each settings query in ISettingAPI straight to the static developer-console flags on
 * SettingDevelopConsoleFragment, so callers of the interface read those flags without touching the
 * fragment.
 */
package com.dradenix.mjweather.setting.api

import com.dradenix.iapi.setting.ISettingAPI
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment

class SettingAPIImpl : ISettingAPI {
    override fun isShowAqiCameraAllCity(): Boolean {
        return SettingDevelopConsoleFragment.isShowAqiCameraAllCity()
    }

    override fun isShowMapZoom(): Boolean {
        return SettingDevelopConsoleFragment.isShowMapZoom()
    }

    override fun isDevelopMod(): Boolean {
        return SettingDevelopConsoleFragment.isDevelopMod()
    }

    companion object {
        const val TAG = "SettingAPIImpl"
    }
}
