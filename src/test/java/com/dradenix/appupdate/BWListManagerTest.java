/*
 * Runs a BWListManager update with a dot config whose id is 7 and whose black list holds only
 * WIDGET_CLICK. It waits for the stored DOT_ID to show 7, then checks that the log filter drops
 * events of that tag and keeps those of another.
 */
package com.dradenix.appupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.http.upt.bean.DotConfigResp;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventEntity;
import com.dradenix.statistics.fliter.LogConfigPreferences;
import com.dradenix.statistics.fliter.LogFilterManager;
import com.dradenix.tool.AppDelegate;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics black list of the server's dot config is stored in the log-filter provider and picks out the events by tag. */
@RunWith(RobolectricTestRunner.class)
public class BWListManagerTest {

    @Test
    public void blackListedTagsAreFiltered() throws Exception {
        DotConfigResp config = new DotConfigResp();
        config.dot_id = 7;
        // The black list holds tag names as strings, here taken from the enum's name().
        config.black_list = Arrays.asList(EVENT_TAG.WIDGET_CLICK.name());
        new BWListManager(config).executeUpdate();
        LogConfigPreferences prefs = new LogConfigPreferences(AppDelegate.getAppContext());
        // The stored value is polled rather than awaited: up to 100 checks, 50 ms apart, so about
        // 5 seconds. If it never reads 7, the assertions run anyway.
        for (int i = 0; i < 100 && prefs.getLong(LogConfigPreferences.Key.DOT_ID, -1L) != 7; i++) {
            Thread.sleep(50);
        }

        assertTrue(LogFilterManager.getInstance().beFiltered(new EventEntity(EVENT_TAG.WIDGET_CLICK)));
        assertFalse(LogFilterManager.getInstance().beFiltered(new EventEntity(EVENT_TAG.WIDGET_SET_CLICK)));
    }
}
