/*
 * Forwards lifecycle events to a StarZodicViewControl, calling its destroy() when the owner
 * reaches ON_DESTROY. The optional MethodCallsLogger must approve each call first.
 */
package com.dradenix.mjstargaze.viewcontrol;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class StarZodicViewControl_LifecycleAdapter implements GeneratedAdapter {
  final StarZodicViewControl mReceiver;

  StarZodicViewControl_LifecycleAdapter(StarZodicViewControl receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // A call flagged onAny is ignored, so destroy() runs only from the pass for the specific
    // event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        mReceiver.destroy();
      }
    }
  }
}
