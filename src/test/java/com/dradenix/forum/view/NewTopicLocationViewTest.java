package com.dradenix.forum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new topic carries an address only after locating succeeded; hiding the location or a failure
 * leaves it empty, and the status tells the page what a tap does next.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTopicLocationViewTest {

    @Test
    public void addressOnlyAfterSuccess() {
        NewTopicLocationView view = new NewTopicLocationView(RuntimeEnvironment.getApplication());
        assertEquals(NewTopicLocationView.STATUS_DEFAULT, view.getStatus());

        view.startLocation();
        assertEquals(NewTopicLocationView.STATUS_LOCATING, view.getStatus());
        view.locationFail();
        assertEquals(NewTopicLocationView.STATUS_FAIL, view.getStatus());
        assertEquals("", view.getLocation());

        view.locationByManual();
        view.locationSuccess("北京朝阳", "2");
        assertEquals(NewTopicLocationView.STATUS_SUCCESS, view.getStatus());
        assertTrue(view.getIsFromManual());
        assertEquals("北京朝阳", view.getLocation());
        assertEquals("2", view.getCityId());

        view.cancelLocation();
        assertEquals("", view.getLocation());
        assertFalse(view.getIsFromManual());
    }
}
