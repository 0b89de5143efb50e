/*
 * open() routes to the sakura list with a sakura_type and spot_type 0 and builds the activity. It
 * checks that the first tab is chosen and that every tab is drawn and fits its label. It returns
 * the title followed by each tab's label. The test compares those lists for type 0 (the near tabs)
 * and type 1 (the hot tabs).
 */
package com.dradenix.sakura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sakura home's "nearby" and "hot" entries open the spot list on the matching tab set, labelled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SakuraListActivityTest {

    @Test
    public void entriesOpenTheirTabs() {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        // With sakura_type 0, the title is nearby_spot, followed by the 50, 100 and 300 km tabs.
        assertEquals(Arrays.asList(app.getString(R.string.nearby_spot), app.getString(R.string.sakura_near_50km),
                app.getString(R.string.sakura_near_100km), app.getString(R.string.sakura_near_300km)), open(app, 0, R.id.rg_near));
        // With sakura_type 1, the title is hot_spot, followed by four tabs.
        assertEquals(Arrays.asList(app.getString(R.string.hot_spot), app.getString(R.string.all_spot), app.getString(R.string.sakura_state_second),
                app.getString(R.string.sakura_state_third), app.getString(R.string.sakura_state_fourth)), open(app, 1, R.id.rg_hot));
    }

    /** The list's title and its tabs' labels, each tab drawn across the 360 dp page, the first one chosen. */
    private static List<String> open(Application app, int sakuraType, int tabs) {
        MJRouter.getInstance().build("moji/sakura_list").withInt("sakura_type", sakuraType).withInt("spot_type", 0).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SakuraListActivity activity = Robolectric.buildActivity(SakuraListActivity.class, intent).setup().get();
        // A second idle, after setup(), runs work that setup posted before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup group = activity.findViewById(tabs);
        // The first tab, btn_0, is the one checked when the list opens.
        assertEquals(R.id.btn_0, group.getCheckedRadioButtonId());
        List<String> shown = new ArrayList<>();
        // The title goes first, which is why each expected list starts with a title string.
        shown.add(String.valueOf(((MJTitleBar) activity.findViewById(R.id.sakura_list_title)).getTitleText()));
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton tab = (RadioButton) group.getChildAt(i);
            Drawn.assertDrawn(tab);
            // a label of two lines is not cut
            assertTrue(tab.getLayout().getHeight() <= tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom());
            shown.add(String.valueOf(tab.getText()));
        }
        // Returns 1 + the tab count strings: 4 for the near tabs and 5 for the hot tabs.
        return shown;
    }
}
