package com.dradenix.pulltorefresh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The header's fling ends by itself while nothing else moves the clock (a list's answer that starts a
 * refresh during an idle of the main looper): its Flinger re-posts itself until its scroll has run.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToFreshContainerTest {

    @Test
    public void aFlingEndsWithoutAnyoneMovingTheClock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToFreshContainer container = new PullToFreshContainer(activity);
        activity.setContentView(container);
        container.doRefresh();
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int turn = 0; turn < 100_000 && !looper.isIdle(); turn++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }
}
