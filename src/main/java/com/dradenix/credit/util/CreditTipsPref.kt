package com.dradenix.credit.util

import android.content.Context
import com.dradenix.preferences.PreferenceNameEnum
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.preferences.core.BasePreferences
import com.dradenix.tool.preferences.core.IPreferKey

/**
 * One flag per task type, stored in a private preference file.
 */
class CreditTipsPref @JvmOverloads constructor(context: Context = AppDelegate.getAppContext()) :
    BasePreferences(context) {
    override fun getPreferenceName(): String {
        return PreferenceNameEnum.CREDIT_TIPS.name
    }

    override fun getFileMode(): Int {
        return Context.MODE_PRIVATE
    }

    private fun keyForType(type: Int): IPreferKey {
        return object : IPreferKey {
            override fun name(): String {
                // Each type gets its own key, for example type 3 is stored under "task_3".
                return "task_$type"
            }
        }
    }

    fun setHasTipsShown(type: Int, value: Boolean) {
        setBoolean(keyForType(type), value)
    }

    /**
     * Forgets every task's flag, so each tip may show again.
     */
    fun clear() {
        save(prefs().edit().clear())
    }

    fun getHasTipsShown(type: Int): Boolean {
        // A type that has never been set reads as false, so its tip counts as not yet shown.
        return getBoolean(keyForType(type), false)
    }
}
