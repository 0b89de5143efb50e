/*
 * Drives TutorialActivity under Robolectric. The first test deletes every saved area so the
 * tutorial counts as needed, then skips it and checks that the add-city page is started for a
 * result. It then returns RESULT_OK, after which the tutorial finishes and the manager no longer
 * asks for it. The second test opens the tutorial at 360×640dp and checks that the last page's
 * title, main view, button and skip label are drawn.
 */
package com.dradenix.novice.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.novice.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The tutorial on a first start: skipping it with no city opens the add-city page; its result ends the tutorial, which is then not shown again. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void skipWithoutCityAddsACityThenEnds() {
        LibraryProviders.install();
        // a first start: no city (another test of this JVM may have left one in the area cache)
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            MJAreaManager.deleteArea(area);
        }
        // Checks the precondition: with no areas the tutorial is needed, so the false read at the
        // end can only come from finishing it.
        assertTrue(NoviceTutorialManager.getInstance().isNeedShow());
        // as NoviceTutorialManager.enterTutorialActivity starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putExtra("is_need_show_ad", false);

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        tutorial.findViewById(R.id.tv_tutorial_skip).performClick();
        // Skipping with no city does not simply close the tutorial; it starts the add-city page
        // for a result, which is checked by class name.
        ShadowActivity.IntentForResult addCity = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals("com.garvenia.area.AddAreaFirstRunActivity", addCity.intent.getComponent().getClassName());

        // Returning RESULT_OK with no data to that request is what ends the tutorial.
        shadowOf(tutorial).receiveResult(addCity.intent, Activity.RESULT_OK, null);
        assertTrue(tutorial.isFinishing());
        // After the result, the manager reports the tutorial as no longer needed.
        assertFalse(NoviceTutorialManager.getInstance().isNeedShow());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lastPageShowsItsTitleAndStartButton() {
        LibraryProviders.install();
        // Built without extras, unlike the first case.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Idling lets posted layout work run before the views are checked for drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Drawn.assertDrawn(tutorial.findViewById(R.id.tutorial_4_title));
        Drawn.assertDrawn(tutorial.findViewById(R.id.tutorial_4_main));
        Drawn.assertDrawn(tutorial.findViewById(R.id.iv_btn1));
        Drawn.assertDrawn(tutorial.findViewById(R.id.tv_tutorial_skip));
    }
}
