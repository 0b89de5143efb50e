/*
 * Watches the overlay (system alert window) app op for this app's own package and forwards each
 * change to the callback given at construction. The AppOpsManager and the OnOpChangedListener are
 * both created lazily and only on API 23 and above, so on older versions register and unregister
 * return without doing anything. Both calls use the same listener instance, which lets
 * stopWatchingMode remove exactly the watcher that startWatchingMode added.
 */
package com.dradenix.mjfloatball.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import com.dradenix.tool.AppDelegate

class FloatOpsListener(
        private val onAppOpsChange: (String, String) -> Unit
) {
    private val appOpsManager by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppDelegate.getAppContext().getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        } else {
            null
        }
    }
    private val appOpsChangeListener by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager.OnOpChangedListener { op, packageName ->
                onAppOpsChange.invoke(op, packageName)
            }
        } else {
            null
        }
    }

    fun register() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val manager = appOpsManager ?: return
        val listener = appOpsChangeListener ?: return
        // The callback gets the op name and package name as the system reports them, so it can
        // check which op changed before acting.
        manager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                AppDelegate.getAppContext().packageName,
                listener)
    }

    fun unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val manager = appOpsManager ?: return
        val listener = appOpsChangeListener ?: return
        manager.stopWatchingMode(listener)
    }
}
