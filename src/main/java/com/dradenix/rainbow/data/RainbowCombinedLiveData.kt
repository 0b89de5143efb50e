package com.dradenix.rainbow.data

import androidx.lifecycle.MutableLiveData

/**
 * Posts [data] once every request begun on it has ended, so that the first page arrives whole.
 * Callbacks come on the main thread.
 */
class RainbowCombinedLiveData : MutableLiveData<RainbowCombinedData>() {

    val data = RainbowCombinedData()

    private var pending = 0

    fun begin() {
        pending++
    }

    fun end() {
        pending--
        if (pending <= 0) {
            pending = 0
            value = data
        }
    }
}
