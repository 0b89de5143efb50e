package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.preferences.DefaultPrefer;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** F05 rules of the add-city screen: back is refused without a city; a city already in the list is not added again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddAreaTest {

    @Before
    public void setUp() {
        LibraryProviders.install();
        com.dradenix.areamanagement.AreaCache.clear();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
    }

    @Test
    public void backIsRefusedUntilACityExists() {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        idle();
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityInTheListIsNotAddedTwice() {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 1;
        beijing.cityName = "北京";
        MJAreaManager.addAreaSetCurrent(beijing);
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        idle();
        View city = findText(activity.getWindow().getDecorView(), "北京");
        while (!city.hasOnClickListeners()) {
            city = (View) city.getParent();
        }
        city.performClick();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_city_same_city), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MJAreaManager.getAllAreas().size());
        assertFalse(activity.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
