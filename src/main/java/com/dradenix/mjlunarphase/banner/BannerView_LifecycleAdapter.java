/*
 * Passes lifecycle events on to a BannerView: ON_CREATE calls its onActivityCreated, and every
 * other event does nothing. When hasLogger is true it returns before making any call. Otherwise a
 * non-null logger must approve the call, by name and call type 1, before it runs.
 */
package com.dradenix.mjlunarphase.banner;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BannerView_LifecycleAdapter implements GeneratedAdapter {

    final BannerView bannerView;

    BannerView_LifecycleAdapter(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean hasLogger, MethodCallsLogger logger) {
        boolean hasLastCalledMethod = logger != null;
        if (hasLogger) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLastCalledMethod || logger.approveCall("onActivityCreated", 1)) {
                bannerView.onActivityCreated();
            }
            return;
        }
    }
}
