/*
 * Two Robolectric tests of the float ball. The first asks FloatBallManager to show the ball, runs
 * the service that this requests, and checks that the one window view's description begins with
 * the city's temperature. The second turns on the switch in the settings page, then checks that
 * the switch is checked, that its preference is stored, and that no service start is requested.
 */
package com.dradenix.mjfloatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.setting.activity.DeskHelperSettingFragment;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.preferences.DefaultPrefer;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Turning the float ball on shows the ball over other apps with the current city's temperature. The switch in the
 * settings is stored, but from Android 10 on the app keeps the ball off (and it needs the server's rollout).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallServiceTest {

    @After
    public void stopServer() {
        // Stops the local server after every test, so no test leaves a server running for the
        // next.
        LocalServer.stop();
    }

    @Test
    public void ballShowsTheTemperature() throws Exception {
        AreaInfo city = ServedCity.add(true);
        // The expected number comes from the weather provider for the city just added, before the
        // ball is shown.
        int temperature = WeatherProvider.getInstance().getWeather(city).mDetail.mCondition.mTemperature;
        Application app = RuntimeEnvironment.getApplication();

        FloatBallManager.INSTANCE.show(true);
        // Under Robolectric a service start is only recorded, so the test takes the recorded
        // intent and creates the service itself.
        Intent intent = shadowOf(app).getNextStartedService();
        FloatBallService service = Robolectric.buildService(FloatBallService.class, intent).create().startCommand(0, 1).get();
        // Runs the work posted to the main thread, so the ball's view is added before the window
        // manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow window manager lists the views added through it, and the ball must be the
        // only one.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
        assertEquals(1, views.size());
        String text = String.valueOf(((TextView) views.get(0).findViewById(R.id.mDescView)).getText());
        // A prefix match allows text after the number: a temperature of 23 passes "23°".
        assertTrue(text, text.startsWith(String.valueOf(temperature)));
    }

    @Test
    public void settingsSwitchIsStoredAndTheBallStaysOffFromAndroid10() {
        Application app = RuntimeEnvironment.getApplication();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // the user allowed the app to draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // The data Uri names the settings item to open, which holds the desktop helper switch read
        // below.
        Intent page = new Intent(app, SettingActivity.class).setData(Uri.parse("setting_item_desktop_helper"));
        Activity settings = Robolectric.buildActivity(SettingActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        int row = 0;
        // Walks rows until the first two-state preference. The page must hold one, or getItem runs
        // past the end.
        while (!(list.getAdapter().getItem(row) instanceof TwoStatePreference)) {
            row++;
        }
        // Clicking the row toggles the switch. Idling afterwards lets the change reach the
        // preferences.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((TwoStatePreference) list.getAdapter().getItem(row)).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(DeskHelperSettingFragment.KEY_DESKTOP_HELPER_SWITCH, false));
        // Null means the switch asked for no service start.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
