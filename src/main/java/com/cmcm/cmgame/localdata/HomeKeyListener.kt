/*
 * Turns the system's close-system-dialogs broadcast into a home button callback.
 * registerHomeReceiver attaches an inner receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and each
 * broadcast goes to onSystemDialogIntent, which calls the listener only when the "reason" extra is
 * "homekey". Callers set a listener, register, and later unregister the same receiver. Calling
 * unregister without a matching register makes Android's Context throw IllegalArgumentException.
 */
package com.cmcm.cmgame.localdata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeKeyListener(context: Context) {

    private val context: Context? = context

    private val receiver = HomeKeyReceiver()

    /**
     * Holds one listener at a time; a later set replaces it, and a home press is dropped while
     * none is set.
     */
    private var listener: OnHomeBtnPressListener? = null

    fun unregisterHomeReceiver() {
        context?.unregisterReceiver(receiver)
    }

    fun registerHomeReceiver() {
        context?.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }


    /**
     * Broadcasts with any other reason extra, or with none, are ignored.
     */
    private fun onSystemDialogIntent(intent: Intent?) {
        if (intent != null) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                val reason = intent.getStringExtra("reason")
                if ("homekey" == reason) {
                    listener?.onHomeBtnPress()
                }
            }
        }
    }

    fun setOnHomeBtnPressListener(listener: OnHomeBtnPressListener) {
        this.listener = listener
    }

    /**
     * Declared inner so it can call onSystemDialogIntent on the owning listener instance.
     */
    inner class HomeKeyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onSystemDialogIntent(intent)
        }
    }

    interface OnHomeBtnPressListener {

        fun onHomeBtnPress()

    }

    companion object

}
