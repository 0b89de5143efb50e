/*
 * Holds the shared millisecond time spans and the fine/coarse location permission pair used by the
 * notify package. None of it can be instantiated.
 */
package com.dradenix.notify;

import android.Manifest;

import java.util.concurrent.TimeUnit;

final class NotifyConstants {

    static final long twoHoursMillis = TimeUnit.HOURS.toMillis(2);
    static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);
    static final long oneHourMillis = TimeUnit.HOURS.toMillis(1);
    static final long oneMinuteMillis = TimeUnit.MINUTES.toMillis(1);
    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

    static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Throwing here means even reflective instantiation fails, not just a normal call.
     */
    private NotifyConstants() {
        throw new AssertionError("No instance.");
    }
}
