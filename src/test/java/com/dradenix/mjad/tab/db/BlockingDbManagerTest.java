package com.dradenix.mjad.tab.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A blocking ad pops up once: after it is recorded as shown on a page it counts as shown there. */
@RunWith(RobolectricTestRunner.class)
public class BlockingDbManagerTest {

    @Test
    public void liveBlockingIsShownOncePerAd() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(new BlockingDbManager(context).isBlockingLiveShow(5));
        new BlockingDbManager(context).setBlockingLiveShow(5);
        assertTrue(new BlockingDbManager(context).isBlockingLiveShow(5));
        assertFalse(new BlockingDbManager(context).isBlockingLiveShow(6));

        // a blocking shown on another page does not count for the live page
        new BlockingDbManager(context).setBlockingWeatherShow(7);
        new BlockingDbManager(context).setBlockingMeShow(7);
        assertFalse(new BlockingDbManager(context).isBlockingLiveShow(7));
    }
}
