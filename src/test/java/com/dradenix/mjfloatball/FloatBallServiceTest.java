package com.dradenix.mjfloatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Turning the float ball on shows the ball over other apps with the current city's temperature. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallServiceTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void ballShowsTheTemperature() throws Exception {
        AreaInfo city = ServedCity.add(true);
        int temperature = WeatherProvider.getInstance().getWeather(city).mDetail.mCondition.mTemperature;
        Application app = RuntimeEnvironment.getApplication();

        FloatBallManager.INSTANCE.show(true);
        Intent intent = shadowOf(app).getNextStartedService();
        FloatBallService service = Robolectric.buildService(FloatBallService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
        assertEquals(1, views.size());
        String text = String.valueOf(((TextView) views.get(0).findViewById(R.id.mDescView)).getText());
        assertTrue(text, text.startsWith(String.valueOf(temperature)));
    }
}
