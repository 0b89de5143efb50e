package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.preferences.DefaultPrefer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** F05 rules of the add-city screen: back is refused without a city; a city already in the list is not added again; the search box leaves the hot cities free. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddAreaTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        LibraryProviders.install();
        FreshProcess.reset();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
    }

    @Test
    public void backIsRefusedUntilACityExists() {
        AddAreaActivity activity = open();
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityInTheListIsNotAddedTwice() {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 1;
        MJAreaManager.addAreaSetCurrent(beijing);
        AddAreaActivity activity = open();
        StartFlowTest.clickText(activity.getWindow().getDecorView(), "北京");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_city_same_city), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MJAreaManager.getAllAreas().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void searchBoxSitsAboveTheHotCities() {
        AddAreaActivity activity = open();
        Rect search = onScreen(activity.findViewById(R.id.ll_search_city));
        Rect firstRow = onScreen(activity.findViewById(R.id.GridDefaultCity));
        assertTrue(search.height() > 0);
        assertTrue(search + " over " + firstRow, search.bottom <= firstRow.top);
    }

    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static AddAreaActivity open() {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}
