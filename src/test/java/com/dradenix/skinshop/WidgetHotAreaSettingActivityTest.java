package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The widgets' tap areas, opened from the skin settings: on the 4x2 tab a tap area and then an app from the
 * list are chosen, on the 4x1 tab an app for its area, and both choices are kept when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WidgetHotAreaSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAreaAndAnAppAreChosenOnBothTabsAndKept() throws Exception {
        LibraryProviders.install();
        WidgetHotAreaSettingActivity page = open();
        View big = page(page, Widget4X2HotAreaFragment.class);
        big.findViewById(R.id.radio_left_top).performClick();
        choose(big, app.getString(R.string.custom_app_clock));
        Thread.sleep(600); // Util.canClick: the next tap comes more than half a second later
        page.findViewById(R.id.radio_4x1).performClick();
        View small = page(page, Widget4X1HotAreaFragment.class);
        small.findViewById(R.id.radio_4x1_right).performClick();
        choose(small, app.getString(R.string.custom_app_update_weather));
        page.finish();

        WidgetHotAreaSettingActivity again = open();
        assertEquals(app.getString(R.string.custom_app_clock),
                ((TextView) page(again, Widget4X2HotAreaFragment.class).findViewById(R.id.text_left_top)).getText().toString());
        assertEquals(app.getString(R.string.custom_app_update_weather),
                ((TextView) page(again, Widget4X1HotAreaFragment.class).findViewById(R.id.text_4x1_right)).getText().toString());
    }

    /** The skin settings' "Tap area settings" opens the page, whose app lists load. */
    private WidgetHotAreaSettingActivity open() throws Exception {
        SkinSettingActivity settings = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
        settings.findViewById(R.id.skin_setting_hot_area).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        WidgetHotAreaSettingActivity page = Robolectric.buildActivity(WidgetHotAreaSettingActivity.class, opened).setup().visible().get();
        Shown.until(() -> page.isLoadedAppName() && page.isLoadedAppPackage());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View page(WidgetHotAreaSettingActivity page, Class<? extends Fragment> tab) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(tab.getName());
    }

    /** The user taps the app's row in the tab's list, drawn below the widget's preview (a list 0 px high shows no row). */
    private static void choose(View tab, String appName) {
        ListView list = tab.findViewById(R.id.listView_app);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && appName.contentEquals(((TextView) row).getText())) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(appName + " is not shown");
    }
}
