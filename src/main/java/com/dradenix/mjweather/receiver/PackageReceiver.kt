/*
 * Handles package added and replaced broadcasts. When the stored tutorial-app download record
 * contains the installed package name, it sends an install report to the server, fires an event,
 * and then clears the record. When this app itself is replaced, it also cancels all of its
 * notifications. The preference object is created on the first receive and reused after that.
 */
package com.dradenix.mjweather.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.appmoji001.StasticTutorialAppInstallRequest
import com.dradenix.novice.preference.UserGuidePrefence
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

class PackageReceiver : BroadcastReceiver() {

    private var userGuidePrefence: UserGuidePrefence? = null
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (userGuidePrefence == null) {
            userGuidePrefence = UserGuidePrefence()
        }
        // strip the "package:" scheme prefix
        val s = intent.dataString?.substring(8) ?: ""
        val downloadTutorialApp = userGuidePrefence!!.downloadTutorialApp
        MJLogger.d("PackageReceiver", "onReceive:$s:$downloadTutorialApp:")
        // A null action returns early, which skips both the install report and the notification
        // cancel.
        if (action == null) {
            return
        }
        when (action) {
            Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED -> if (!Utils.isEmptyWithCheckNull(downloadTutorialApp)) {
                // This is a substring test against the whole stored record, not an exact
                // comparison with one field of it.
                if (downloadTutorialApp!!.contains(s)) {
                    // The record is split on slashes, with trailing empty pieces dropped. Pieces 1
                    // and 5 are sent on, so the record needs at least six pieces. For example,
                    // "a/b/c/d/e/f" yields b and f.
                    val split = downloadTutorialApp.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    StasticTutorialAppInstallRequest(split[1], split[5], MJAreaManager.getCurrentAreaRealIdLocationFirst()).execute(null)
                    EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_INSTALL, split[1])
                    MJLogger.d("PackageReceiver", "onReceive:" + split[1] + ":" + split[5] + ":")
                    // Clearing the record stops a later install of the same package from being
                    // reported again.
                    userGuidePrefence!!.downloadTutorialApp = ""
                }
            }
        }
        // This runs for every non-null action, after any install report.
        cancelNotificationOnReplace(intent, context)
    }

    private fun cancelNotificationOnReplace(intent: Intent, context: Context) {
        if (Intent.ACTION_PACKAGE_REPLACED == intent.action) {
            MJLogger.i("PackageReceiver", "cancelNotify")
            val data = intent.data
            // schemeSpecificPart is the package name from the package: URI, so notifications are
            // cleared only when this app is replaced.
            if (data != null && data.schemeSpecificPart == context.packageName) {
                val service = context.getSystemService(Context.NOTIFICATION_SERVICE)
                if (service != null && service is NotificationManager) {
                    service.cancelAll()
                }
            }
        }
    }

    companion object

}
