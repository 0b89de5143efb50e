package com.dradenix.mjweather;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part for the pull-to-refresh header: its Flinger re-posts itself with no delay until its
 * Scroller has run 600 ms by the clock. On a device time passes between the posts; under the paused
 * looper only when a test moves it, so an idle would never end.
 */
public final class MainClock {

    private MainClock() {
    }

    /** Lets the clock run 1 ms a turn of the main queue, for at most the given time. */
    public static void letRun(long millis) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            long left = millis;

            @Override
            public void run() {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                if (--left > 0) {
                    new Handler(Looper.getMainLooper()).post(this);
                }
            }
        });
    }
}
