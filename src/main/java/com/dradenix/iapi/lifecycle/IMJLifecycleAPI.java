/*
 * Answers whether the application is currently in the foreground.
 */
package com.dradenix.iapi.lifecycle;

import com.dradenix.api.IAPI;

public interface IMJLifecycleAPI extends IAPI {

    boolean isApplicationInForeground();
}
