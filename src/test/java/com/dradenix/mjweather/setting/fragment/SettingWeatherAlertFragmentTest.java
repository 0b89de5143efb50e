package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The day reminders' switch, tapped, syncs the terminal's push settings (its city, the switches and the two
 * times) with the push centre (push/json/push/sync_terminal): the app records the sync as done, with no retry left.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingWeatherAlertFragmentTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theReminderSwitchIsSyncedWithThePushCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServedCity.add(false);
        // the push service starts as the app's start starts it (MainActivity.initDeviceAndPush)
        MJPushManager.initGeitui();
        Intent intent = new Intent(app, SettingActivity.class).setData(Uri.parse("setting_weather_alert"));
        Activity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StartFlowTest.clickText(activity.findViewById(android.R.id.list), "Daily weather reminders");
        SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
        Shown.until(prefer::hasPushUpgradeSync);
        assertTrue(prefer.hasPushUpgradeSync());
        assertFalse(prefer.isNeedSyncCity());
    }
}
