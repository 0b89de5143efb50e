// Stand-in for the MMA ad-monitoring SDK (Countly class), which no registry serves.
// It reports nothing: the tracking URLs are not sent.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void setLogState(boolean log) {
    }

    public void init(Context context, String configUrl) {
    }

    public void onClick(String url) {
    }

    public void onExpose(String url) {
    }
}
