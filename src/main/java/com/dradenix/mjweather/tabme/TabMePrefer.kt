/*
 * Wraps a private preference file named tab_me in the app context and exposes a single int, the
 * settings-icon clicked version, which is read and written through one fixed key.
 */
package com.dradenix.mjweather.tabme

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

class TabMePrefer : BasePreferences(AppDelegate.getAppContext()) {

    override fun getFileMode(): Int = Context.MODE_PRIVATE

    override fun getPreferenceName(): String = "tab_me"

    /**
     * Reads 0 when nothing has been stored yet.
     */
    var settingIconClickedVersion: Int
        get() = getInt(settingIconKey, 0)
        set(value) = setInt(settingIconKey, value)

    companion object {

        private val settingIconKey: IPreferKey = SettingIconClickedVersionKey
    }
}
