/*
 * Forwards lifecycle events to ZodiacListControl through the lifecycle library's GeneratedAdapter
 * interface, calling destroy on ON_DESTROY and ignoring ON_ANY dispatch. When a logger is
 * supplied, it must approve the call first, so destroy is not run twice for one event.
 */
package com.dradenix.zodiac.entrance;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ZodiacListControl_LifecycleAdapter implements GeneratedAdapter {
    final ZodiacListControl control;

    ZodiacListControl_LifecycleAdapter(ZodiacListControl control) {
        this.control = control;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                control.destroy();
            }
        }
    }
}
