package com.dradenix.mjfloatball.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dradenix.mjfloatball.FloatBallManager

/**
 * Registered by FloatBallService while it runs: brings the ball back once the user unlocks the
 * screen.
 */
class LockScreenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_USER_PRESENT == intent.action) {
            FloatBallManager.showIfAvailable(false)
        }
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_USER_PRESENT))
    }

    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
    }
}
