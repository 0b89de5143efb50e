/*
 * Implements reportEveryDay by building a new QuickSettingCase on the application context for each
 * call and delegating to it.
 */
package com.dradenix.mjweather.quicksetting

import com.dradenix.iapi.tile.IQuickSetingCase
import com.dradenix.tool.AppDelegate

class QuickSettingAPIImpl : IQuickSetingCase {
    override fun reportEveryDay() {
        QuickSettingCase(AppDelegate.getAppContext()).reportEveryDay()
    }
}
