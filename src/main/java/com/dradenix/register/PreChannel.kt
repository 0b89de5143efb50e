package com.dradenix.register

import com.dradenix.preferences.DefaultPrefer
import com.dradenix.common.MJProperty

/**
 * The channel the app was first installed from, which the device registration reports even after
 * an update from another channel.
 */
object PreChannel {

    /**
     * Returns the stored first channel; on the first call, stores the current channel as it.
     */
    fun setPreChannel(): String {
        val prefer = DefaultPrefer()
        val stored = prefer.preChannel
        if (!stored.isNullOrEmpty()) {
            return stored
        }
        val channel = MJProperty.getChannel() ?: ""
        prefer.setPreChannel(channel)
        return channel
    }
}
