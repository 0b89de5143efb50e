package com.dradenix.mjfloatball.data

/**
 * [mShouldListen] true : 监听launcher   false：不监听 launcher
 */
data class ListenLauncherEvent(
    val mShouldListen: Boolean
)
