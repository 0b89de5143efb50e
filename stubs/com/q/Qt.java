// Stand-in for the com.q.Qt analytics SDK, which no registry serves. It records and sends nothing.
package com.q;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;

public class Qt {
    public static void init(Application application, String channel, String deviceId, Object options) {
    }

    public static void appStart(Activity activity) {
    }

    public static void appHidden(Activity activity) {
    }

    public static void onReceiveGDLocation(Context context, AMapLocation location) {
    }
}
