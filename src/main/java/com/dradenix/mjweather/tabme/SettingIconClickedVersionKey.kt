/*
 * Supplies the fixed preference key name for the settings-icon clicked version.
 */
package com.dradenix.mjweather.tabme

import com.dradenix.tool.preferences.core.IPreferKey

internal object SettingIconClickedVersionKey : IPreferKey {
    override fun name(): String {
        return "SETTING_ICON_CLICKED_VERSION"
    }
}
