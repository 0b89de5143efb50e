package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The moon page of the current city computes and shows tonight's moon phase. */
@RunWith(RobolectricTestRunner.class)
public class MJLunarPhaseActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheMoonPhaseOfTheCurrentCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // the route that the stargaze card's moon phase opens, on a device reporting OpenGL ES 2.0
        MJRouter.getInstance().build("lunarPhase/main").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class, intent).setup().get();
        List<String> names = Arrays.asList(activity.getResources().getStringArray(R.array.moon_phase_names));
        String shown = "";
        for (int i = 0; i < 100 && !names.contains(shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.valueOf(((TextView) activity.findViewById(R.id.phase_text_view)).getText());
        }
        assertTrue(shown, names.contains(shown));
        // the name stands in white on the page's night background (on white it was not to be read)
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.phase_text_view)).getCurrentTextColor());
        assertNotNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground());
    }
}
