/*
 * Checks two things on the channel controller singleton for a logged-out user. First, the list
 * saved by saveAddCacheList comes back from getAddCacheList in the same order and is gone after
 * clearItems. Second, removeServerOfflineItems prunes a cached list against the server's list.
 * setUp points the app context at the Robolectric application and empties the shared instance, so
 * each test starts with no stored list.
 */
package com.dradenix.mjweather.feed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.tool.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A logged-out user's channel list is stored in order and keeps only channels the server still
 * offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelControllerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.initContext(app, true);
        // One controller instance is shared by every test, so clearing here lets
        // storedListKeepsItsOrder expect null before it saves anything.
        ChannelController.getInstance().clearItems();
    }

    /**
     * Fills only the two fields the controller's results are checked on.
     */
    private static FeedManagerSubscribeItem item(int categoryId, String name) {
        FeedManagerSubscribeItem item = new FeedManagerSubscribeItem();
        item.categoryId = categoryId;
        item.name = name;
        return item;
    }

    @Test
    public void storedListKeepsItsOrder() {
        ChannelController controller = ChannelController.getInstance();
        assertNull(controller.getAddCacheList());
        // The ids go in as 3, 1, 2, not in numeric order, so getting 3, 1, 2 back shows the list
        // is kept as given rather than sorted.
        controller.saveAddCacheList(Arrays.asList(item(3, "c"), item(1, "a"), item(2, "b")));

        List<FeedManagerSubscribeItem> stored = controller.getAddCacheList();
        assertEquals(3, stored.size());
        assertEquals(3, stored.get(0).categoryId);
        assertEquals(1, stored.get(1).categoryId);
        assertEquals("b", stored.get(2).name);

        controller.clearItems();
        // Once cleared, the controller answers with null, not an empty list.
        assertNull(controller.getAddCacheList());
    }

    @Test
    public void offlineChannelsAreDroppedInCachedOrder() {
        // Worked case: cached ids 3, 9, 1 against server ids 1, 2, 3. Id 9 is dropped because the
        // server no longer has it, and id 2 is not added because it was never cached. That leaves
        // 3 then 1, in cached order.
        List<FeedManagerSubscribeItem> cached = Arrays.asList(item(3, "c"), item(9, "gone"), item(1, "a"));
        List<FeedManagerSubscribeItem> server = new ArrayList<>(Arrays.asList(item(1, "a-new"), item(2, "b"), item(3, "c")));

        List<FeedManagerSubscribeItem> kept = ChannelController.getInstance().removeServerOfflineItems(cached, server);

        assertEquals(2, kept.size());
        assertEquals(3, kept.get(0).categoryId);
        assertEquals(1, kept.get(1).categoryId);
        // The server's item (with its current name) is kept.
        assertEquals("a-new", kept.get(1).name);
    }
}
