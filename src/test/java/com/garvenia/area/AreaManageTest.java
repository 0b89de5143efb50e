package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.preferences.DefaultPrefer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city list screen lists the stored cities; in edit mode a row's delete button shows; a city deleted through the area manager is gone from the store. */
@RunWith(RobolectricTestRunner.class)
public class AreaManageTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void listsStoredCitiesAndDeleteRemovesOne() {
        LibraryProviders.install();
        FreshProcess.reset();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        MJAreaManager.addAreaSetCurrent(area(1, "Beijing"));
        MJAreaManager.addArea(area(2, "Shanghai"));
        assertEquals(2, MJAreaManager.getAllAreas().size());

        AreaManageActivity activity = Robolectric.buildActivity(AreaManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.city_mgr_list);
        // the two cities, the "add location" row that stands in for a missing location city, and the "add city" footer
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(1, list.getFooterViewsCount());

        // edit mode: each city row shows its delete toggle, which opens the row's delete button
        StartFlowTest.clickText(activity.getWindow().getDecorView(), "Edit");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getChildAt(1);
        View toggle = row.findViewById(R.id.item_city_delete_rotate);
        assertTrue(toggle.isShown() && toggle.getWidth() > 0);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView delete = row.findViewById(R.id.item_delete_button);
        assertTrue(delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);
        assertEquals("Delete", delete.getText().toString());

        for (AreaInfo info : MJAreaManager.getAllAreas()) {
            if (info.cityId == 2) {
                MJAreaManager.deleteArea(info);
            }
        }
        assertEquals(1, MJAreaManager.getAllAreas().size());
        assertEquals(1, MJAreaManager.getCurrentArea().cityId);
    }

    private static AreaInfo area(int id, String name) {
        AreaInfo info = new AreaInfo();
        info.cityId = id;
        info.cityName = name;
        return info;
    }
}
