/*
 * Registers a new PhaseAPIImpl as the local IPhaseAPI implementation when the sub-lifecycle is
 * created. The destroy callback does nothing.
 */
package com.dradenix.mjlunarphase.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.phase.IPhaseAPI

class PhaseAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.registerLocal(IPhaseAPI::class.java, PhaseAPIImpl())
    }

    override fun onSubDestroy() {

    }
}
