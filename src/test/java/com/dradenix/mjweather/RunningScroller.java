package com.dradenix.mjweather;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part (robolectric.properties): time passes while a scroll runs, as between a device's
 * frames. A view that re-posts itself with no delay until its Scroller has run by the clock (the
 * pull-to-refresh header's Flinger) would otherwise hold the paused main looper in an endless idle
 * whenever its scroll starts while nothing else moves the clock. Each step of a running scroll moves
 * the clock 1 ms, then the scroll is computed as it is.
 */
@Implements(Scroller.class)
public class RunningScroller {

    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        if (!realScroller.isFinished()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
