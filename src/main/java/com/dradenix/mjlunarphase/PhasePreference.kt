/*
 * Stores one boolean flag, whether the guide has been shown, in a private preference file named
 * after PreferenceNameEnum.MOON_PHASE. When the flag was never written, it reads as false.
 */
package com.dradenix.mjlunarphase

import android.content.Context
import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

class PhasePreference : BasePreferences(AppDelegate.getAppContext()) {
    var guideShowed: Boolean
        get() = getBoolean(GUID_SHOWED, false)
        set(value) = setBoolean(GUID_SHOWED, value)

    override fun getPreferenceName(): String {
        return PreferenceNameEnum.MOON_PHASE.name
    }

    override fun getFileMode(): Int {
        return Context.MODE_PRIVATE
    }

    companion object {
        /**
         * The flag is stored under the name "SHOWED". If that name changes, flags saved earlier
         * will read as false again.
         */
        private val GUID_SHOWED = object : IPreferKey {
            override fun name(): String {
                return "SHOWED"
            }
        }
    }
}
