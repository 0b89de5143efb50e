package com.dradenix.rapeflowers.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dradenix.http.rapeflowers.RapeFlowersDetailRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweatherservicebase.R;
import moji.com.mjweatherservicebase.card.SpotJumpManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F18: a rape-flower spot, opened as a tap on the flowers map opens it, shows the bloom stage the server computes from the day and the spot's climate. */
@RunWith(RobolectricTestRunner.class)
public class RapeFlowersDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedBloomStageOfTheSpot() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SpotJumpManager.INSTANCE.openSpotDetailActivity(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RapeFlowersDetailActivity activity = Robolectric.buildActivity(RapeFlowersDetailActivity.class, intent).setup().get();

        String stage = new RapeFlowersDetailRequest(2L, 0).executeSyncOrThrowException().spot_state;
        String shown = "";
        for (int i = 0; i < 100 && !shown.endsWith(": " + stage); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView stat = activity.findViewById(R.id.sakura_current_stat);
            shown = stat == null ? "" : String.valueOf(stat.getText());
        }
        assertEquals(": " + stage, shown.substring(Math.max(0, shown.indexOf(": "))));
    }
}
