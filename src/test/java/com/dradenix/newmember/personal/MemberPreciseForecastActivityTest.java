package com.dradenix.newmember.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.DefaultPrefer;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Member precise forecast: with no city data from the server the page shows the error state; the city button opens the followed cities. */
@RunWith(RobolectricTestRunner.class)
public class MemberPreciseForecastActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void noDataShowsErrorAndCityButtonOpensSubscriptions() throws Exception {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        MJMultipleStatusLayout status = activity.findViewById(R.id.view_status_layout);
        for (int i = 0; i < 100 && status.isShowLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, status.getStatusView().getVisibility());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.iv_city_manager).performClick();
        assertEquals(SubscribeCityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
