/*
 * Robolectric tests of the settings screens, each first setting the main-dialog agreement flag to
 * 1 through DefaultPrefer before any screen is built. The units test clicks views on
 * SettingCommonUnitsActivity and reads the result back from the SettingCenter singleton. The
 * titles test and the row test build SettingActivity, run the main looper's pending work, and then
 * read the preferences from its list.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import java.util.ArrayList;
import java.util.List;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings: choosing a unit on the units screen stores it; reset goes back to the language's units; the items say what they do. */
@RunWith(RobolectricTestRunner.class)
public class SettingCommonUnitsActivityTest {

    @Test
    public void choosingFahrenheitStoresIt() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        SettingCommonUnitsActivity activity = Robolectric.setupActivity(SettingCommonUnitsActivity.class);
        // The value before any click comes only from the test environment's stored settings; the
        // reset check below expects this same value back.
        assertEquals(UNIT_TEMP.CENTIGRADE, SettingCenter.getInstance().getCurrentUnitTemperature());

        // The stored unit must change right after the click, with no looper idling in between.
        activity.findViewById(R.id.unit_rg_temp_f).performClick();
        assertEquals(UNIT_TEMP.FAHENHEIT, SettingCenter.getInstance().getCurrentUnitTemperature());

        // Reset follows a stored Fahrenheit, so a Centigrade result proves reset changed the value
        // rather than leaving a default.
        activity.findViewById(R.id.tv_units_reset).performClick();
        assertEquals(UNIT_TEMP.CENTIGRADE, SettingCenter.getInstance().getCurrentUnitTemperature());
    }

    @Test
    public void itemsAreNamedInWords() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // A null page leaves the intent without data, which gives SettingActivity's main page.
        List<String> main = titles(null);
        assertTrue(main.toString(), main.contains("Units") && main.contains("Help and feedback"));
        List<String> messages = titles("setting_item_message");
        assertTrue(messages.toString(), messages.contains("Comments") && messages.contains("Rain reminder"));
        // An empty list would pass this loop, but the contains check above already requires at
        // least two titles.
        for (String title : messages) {
            assertTrue(title, !title.startsWith("Mn ") && !title.startsWith("Setting "));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rowsAreAFingerTallAndIndented() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the tasks posted to the main looper, so the list holds its rows before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title view, rows that are hidden and rows cut off at the bottom of
            // the 640dp-high list are skipped.
            if (title != null && title.isShown() && list.getChildAt(i).getBottom() <= list.getHeight()) {
                Drawn.assertDrawn(title);
                // Heights and padding are read in pixels.
                assertTrue(title.getText() + " " + title.getHeight(), title.getHeight() >= 48);
                assertEquals(15, title.getPaddingLeft());
                rows++;
            }
        }
        // Requiring four or more checked rows makes an empty or short list fail instead of passing
        // with no checks.
        assertTrue(rows > 3);
    }

    /** The item titles of the settings page that SettingActivity shows for the page key (the intent's data). */
    private static List<String> titles(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        if (page != null) {
            intent.setData(Uri.parse(page));
        }
        Activity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter items = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Adapter items that are not Preferences are skipped, so only preference rows count.
            if (items.getItem(i) instanceof Preference) {
                // String.valueOf turns a null title into the text "null".
                titles.add(String.valueOf(((Preference) items.getItem(i)).getTitle()));
            }
        }
        return titles;
    }
}
