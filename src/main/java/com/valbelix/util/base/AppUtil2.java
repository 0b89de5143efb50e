/*
 * Tells whether uploads may run by checking that ConnectivityManager reports an active network
 * that is connected; a missing service, no active network or any exception, such as a missing
 * network-state permission, gives false.
 */
package com.valbelix.util.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用状态
 */
public class AppUtil2 {

    private AppUtil2() {
    }

    /**
     * Reports are uploaded only while the device has a connected network.
     */
    public static boolean isUploadAllowed(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
