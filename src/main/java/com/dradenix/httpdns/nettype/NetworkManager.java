/*
 * Gives one process-wide instance that holds a context and reports which network the device is on.
 * init must run before getInstance, which otherwise throws. getSPID checks the active connection
 * first, then falls back to the SIM's operator code. It returns the fixed string unknown when
 * neither answers or a lookup throws.
 */
package com.dradenix.httpdns.nettype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Which network the device is on, as the key of the DNS cache: "wifi", the SIM operator's
 * code (MCC+MNC) on mobile data, else "unknown".
 */
public class NetworkManager {

    private static final String WIFI = "wifi";
    private static final String UNKNOWN = "unknown";

    private static volatile NetworkManager sInstance;
    private final Context context;

    private NetworkManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    // Keeps the application context when there is one, so the long-lived singleton
                    // does not pin an Activity; a later init with another context is ignored.
                    sInstance = new NetworkManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
    }

    /** the manager of {@link #init(Context)} */
    public static NetworkManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("NetworkManager.init has not run");
        }
        return sInstance;
    }

    public String getSPID() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm != null ? tm.getSimOperator() : null;
            // The operator code is the MCC digits followed by the MNC digits; with no SIM it is
            // empty, which gives unknown.
            return TextUtils.isEmpty(operator) ? UNKNOWN : operator;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
