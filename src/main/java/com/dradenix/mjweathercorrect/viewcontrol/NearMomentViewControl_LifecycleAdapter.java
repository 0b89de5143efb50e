/*
 * Relays lifecycle events to one NearMomentViewControl, calling its onDestroy on ON_DESTROY and
 * ignoring every other event.
 */
package com.dradenix.mjweathercorrect.viewcontrol;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NearMomentViewControl_LifecycleAdapter implements GeneratedAdapter {
    final NearMomentViewControl viewControl;

    NearMomentViewControl_LifecycleAdapter(NearMomentViewControl viewControl) {
        this.viewControl = viewControl;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass returns at once because nothing here reacts to every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger the call always goes through; with one, approveCall can refuse a
            // repeat of the same onDestroy call.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                viewControl.onDestroy();
            }
        }
    }
}
