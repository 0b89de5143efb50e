package com.dradenix.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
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

    /** A finger that drags the header of a running refresh and lets go starts no second refresh. */
    @Test
    public void aDragDuringARefreshStartsNoSecondOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToFreshContainer container = new PullToFreshContainer(activity);
        container.addView(new FrameLayout(activity));
        activity.setContentView(container);
        int[] refreshes = {0};
        container.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onRefreshComplete() {
            }
        });
        container.doRefresh();
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int turn = 0; turn < 100_000 && !looper.isIdle(); turn++) {
            looper.runOneTask();
        }
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(1, refreshes[0]);
        assertEquals(3, container.getStatus());
    }
}
