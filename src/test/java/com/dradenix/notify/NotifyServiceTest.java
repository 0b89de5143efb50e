/*
 * Starts NotifyService under Robolectric and inflates the RemoteViews of the last foreground
 * notification it posted, so its layout can be checked like ordinary views. One test compares the
 * city name shown against the one the weather provider holds for the added city. The other lays
 * the views out at the screen's width and checks that the texts on each row do not overlap.
 */
package com.dradenix.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification-bar weather: the foreground notification of NotifyService shows the current city's weather. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    /**
     * Stops the local server after each case.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void notificationShowsTheCurrentCity() throws Exception {
        AreaInfo city = ServedCity.add(true);
        // The expected name is read from the provider's weather for the same city that the service
        // is meant to show.
        String cityName = WeatherProvider.getInstance().getWeather(city).mDetail.mCityName;

        // create followed by startCommand with flags 0 and start id 1 mirrors a normal start,
        // after which the service has posted its foreground notification.
        NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        Application app = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into real views, using a fresh FrameLayout as the parent
        // for layout params.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(cityName, String.valueOf(((TextView) view.findViewById(R.id.tv_curr_city)).getText()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void textsStandApart() throws Exception {
        ServedCity.add(true);
        NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout bar = new FrameLayout(app);
        bar.addView(shadowOf(service).getLastForegroundNotification().contentView.apply(app, bar));
        // The width is fixed at the screen width in pixels and the height left unbounded, as in a
        // notification row; the layout call then gives every child real left and right edges.
        bar.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        // "北京  47min ago published", "0°C  多云  4°/-6°"
        assertTrue(bar.findViewById(R.id.tv_curr_city).getRight() < bar.findViewById(R.id.tv_tmp_publish_time).getLeft());
        // Strict less-than means edges that touch also fail, so every pair of texts needs some
        // space between them.
        assertTrue(bar.findViewById(R.id.tv_curr_describe).getRight() < bar.findViewById(R.id.tv_weather_describe).getLeft());
        assertTrue(bar.findViewById(R.id.tv_weather_describe).getRight() < bar.findViewById(R.id.tv_curr_tmp_high).getLeft());
        // The slash between the high and low temperatures is a view of its own.
        assertEquals("/", String.valueOf(((TextView) bar.findViewById(R.id.text_devide)).getText()));
    }
}
