/*
 * Registers a QuickSettingAPIImpl under the IQuickSetingCase interface with APIManager when the
 * sub-lifecycle is created; destroy does nothing.
 */
package com.dradenix.mjweather.quicksetting

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.tile.IQuickSetingCase

class QuickSetingApiLifeCycle : APILifeCycle {
    override fun onSubCreate() {
        APIManager.registerLocal(IQuickSetingCase::class.java, QuickSettingAPIImpl())
    }

    override fun onSubDestroy() {
    }

}
