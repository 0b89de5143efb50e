/*
 * Stores an IP-source location with HistoryLocationHelper and reads it back through the
 * Robolectric application context. Freshness is judged against a 60000 ms window: a location is
 * needed before one is stored, and not needed after.
 */
package com.dradenix.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new location of a source is kept in the location history; a fresh one means no new location is needed. */
@RunWith(RobolectricTestRunner.class)
public class HistoryLocationTest {

    @Test
    public void storedLocationIsReadBackAndFresh() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(HistoryLocationHelper.isLocationNeeded(context, MJLocationSource.IP_LOCATION, 60000L));
        MJLocation location = new MJLocation("ip");
        location.setLatitude(39.9);
        location.setCity("Beijing");
        HistoryLocationHelper.setNewLocation(context, MJLocationSource.IP_LOCATION, location);
        // The loop polls up to 50 times at 100 ms, about 5 s, because the stored location may
        // become visible later than setNewLocation returns. It stops as soon as no location is
        // needed.
        for (int i = 0; i < 50 && HistoryLocationHelper.isLocationNeeded(context, MJLocationSource.IP_LOCATION, 60000L); i++) {
            Thread.sleep(100);
        }
        assertFalse(HistoryLocationHelper.isLocationNeeded(context, MJLocationSource.IP_LOCATION, 60000L));
        MJLocation stored = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.IP_LOCATION);
        assertNotNull(stored);
        assertEquals("Beijing", stored.getCity());
        // Doubles are compared within 1e-6.
        assertEquals(39.9, stored.getLatitude(), 1e-6);
    }
}
