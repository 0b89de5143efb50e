package com.dradenix.mjweather;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * Time passing while the main queue turns, as on a device between its tasks: under the paused looper
 * the clock moves only when a test moves it (a running scroll moves it itself: RunningScroller).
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
