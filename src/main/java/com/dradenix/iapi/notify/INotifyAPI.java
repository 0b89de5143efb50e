/*
 * Starts the notification-bar weather and reports its display style.
 */
package com.dradenix.iapi.notify;

import com.dradenix.api.IAPI;

/**
 * The notification-bar weather.
 */
public interface INotifyAPI extends IAPI {

    boolean isSystemNotificationStyle();

    void startNotify();
}
