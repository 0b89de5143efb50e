package com.dradenix.newmember.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.personal.adapter.PreciseForecastAdapter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Member precise forecast: one page for the user's stored city, from the server's city list; the city button opens the followed cities. */
@RunWith(RobolectricTestRunner.class)
public class MemberPreciseForecastActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheStoredCityAndCityButtonOpensSubscriptions() throws Exception {
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MemberPreciseForecastActivity activity = Robolectric.setupActivity(MemberPreciseForecastActivity.class);
        MJMultipleStatusLayout status = activity.findViewById(R.id.view_status_layout);
        for (int i = 0; i < 100 && status.isShowLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        PreciseForecastAdapter pages = (PreciseForecastAdapter) ((RecyclerView) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(1, pages.getItemCount());
        assertEquals("北京", pages.getPageTitle(0).toString());

        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        activity.findViewById(R.id.iv_city_manager).performClick();
        assertEquals(SubscribeCityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
