/*
 * Checks that the red-leaves route, given a city id and name as extras, opens a home whose first
 * fragment carries an AreaInfo with that same id and name.
 */
package com.dradenix.redleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member page's red-leaves entry opens the red-leaves home for the city it names. */
@RunWith(RobolectricTestRunner.class)
public class RedLeavesActivityTest {

    @Test
    public void opensForTheGivenCity() {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        // as MemberPreciseForecastFragment starts it
        MJRouter.getInstance().build("redleaves/redLeaves").withInt("city_id", 2).withString("city_name", "Shanghai").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();

        RedLeavesActivity activity = Robolectric.buildActivity(RedLeavesActivity.class, intent).setup().get();
        // A second idle lets work posted during setup run before the fragment's arguments are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first fragment's "area_info" parcelable must hold the city passed to the route: id 2
        // and name "Shanghai".
        AreaInfo shown = activity.getSupportFragmentManager().getFragments().get(0).getArguments().getParcelable("area_info");
        assertEquals(2, shown.cityId);
        assertEquals("Shanghai", shown.cityName);
    }
}
