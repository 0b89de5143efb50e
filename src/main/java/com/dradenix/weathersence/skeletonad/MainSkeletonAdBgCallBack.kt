/*
 * Wraps another SkeletonAdBgCallBack and re-posts each of its four callbacks to the Android main
 * thread, so the delegate never runs on the calling thread. Each method returns at once, and the
 * delegate runs later, so callers must not expect its effects to be visible immediately.
 */
package com.dradenix.weathersence.skeletonad

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainSkeletonAdBgCallBack(private val delegate: SkeletonAdBgCallBack) :
    SkeletonAdBgCallBack {
    override fun onLoadResourceFailed(eggId: Long, e: Exception) {
        // GlobalScope ties the job to no lifecycle, so the delegate still runs after its owner is
        // gone.
        GlobalScope.launch(Dispatchers.Main) {
            delegate.onLoadResourceFailed(eggId, e)
        }
    }

    override fun onLoadResourceSuccess(eggId: Long) {
        GlobalScope.launch(Dispatchers.Main) {
            delegate.onLoadResourceSuccess(eggId)
        }
    }

    override fun onPlayFailed(eggId: Long, e: Exception) {
        GlobalScope.launch(Dispatchers.Main) {
            delegate.onPlayFailed(eggId, e)
        }
    }

    override fun onPlaySuccess(eggId: Long) {
        GlobalScope.launch(Dispatchers.Main) {
            delegate.onPlaySuccess(eggId)
        }
    }
}
