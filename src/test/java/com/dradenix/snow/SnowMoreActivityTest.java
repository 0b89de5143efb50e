package com.dradenix.snow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dradenix.http.snow.SnowMoreDetailRequest;
import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F15: the snow record of a city, opened as its "more" link opens it, shows the depth the server computes from the city's snow and thaw. */
@RunWith(RobolectricTestRunner.class)
public class SnowMoreActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedSnowDepthOfTheCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnowMoreActivity.start(caller, 1, "Beijing");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SnowMoreActivity activity = Robolectric.buildActivity(SnowMoreActivity.class, intent).setup().get();

        double depth = new SnowMoreDetailRequest(1).executeSyncOrThrowException().cityinfo.snow_depth;
        String expected = app.getString(R.string.snow_deep_detail, depth == (long) depth ? String.valueOf((long) depth) : String.valueOf(depth));
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView thick = activity.findViewById(R.id.mThickView);
            shown = thick == null ? "" : String.valueOf(thick.getText());
        }
        assertEquals(expected, shown);
    }
}
