package com.dradenix.mjweather;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.preferences.DefaultPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warm-start splash screen hands back to the app at once when the ad it was given does not fill. */
@RunWith(RobolectricTestRunner.class)
public class TableScreenActivityTest {

    @Test
    public void splashWithoutAdClosesAndStartsNothing() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // The SDK was picked but brought no ad to show.
        AdMojiSplash splash = new AdMojiSplash();
        splash.adPositionStat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableScreenActivity.class)
                .putExtra("ad_splash", splash).putExtra("ad_splash_session_id", "s1");
        TableScreenActivity activity = Robolectric.buildActivity(TableScreenActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
