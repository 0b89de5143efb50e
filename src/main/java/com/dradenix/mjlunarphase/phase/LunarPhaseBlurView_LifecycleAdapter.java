/*
 * Routes lifecycle events to the blur view: ON_PAUSE goes to onActivityPause and ON_RESUME to
 * onActivityResumed. Every other event calls nothing.
 */
package com.dradenix.mjlunarphase.phase;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LunarPhaseBlurView_LifecycleAdapter implements GeneratedAdapter {

    final LunarPhaseBlurView blurView;

    LunarPhaseBlurView_LifecycleAdapter(LunarPhaseBlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCalledMethod, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When hasLastCalledMethod is set, no method is called at all.
        if (hasLastCalledMethod) return;
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger present, approveCall decides per method name whether the call runs.
            // Without a logger, the call always happens.
            if (!hasLogger || logger.approveCall("onActivityPause", 1)) {
                blurView.onActivityPause();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onActivityResumed", 1)) {
                blurView.onActivityResumed();
            }
        }
    }
}
