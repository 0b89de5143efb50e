/*
 * Drives the main screen to the me tab and waits for the stored preference that says the
 * permission guide should show. It then runs the activity through pause, stop, restart, start and
 * resume so the tab checks again and shows the bulb. Clicking the bulb must start
 * PermissionGuideActivity, which the test builds from the captured intent. It checks that the last
 * six shown texts pair each permission label with its expected on or turn-on text. Each label's
 * click must start SettingActivity with a matching data string.
 */
package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.tabme.TabMeFragmentTest;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Once the server offers the me tab's bulb (the my#14 region), the tab shows it when the user comes back; it opens
 * the permission page, one row a permission with its state, each opening its settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PermissionGuideActivityTest {

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so the local server is stopped
        // before the next test.
        LocalServer.stop();
    }

    @Test
    public void theBulbOpensThePermissionRowsEachOpeningItsSettings() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = TabMeFragmentTest.openMeTab();
        // The flag is set only once the server's answer has been handled; resuming the tab before
        // that would not show the bulb.
        ScreenTexts.waitFor(() -> new DefaultPrefer().getShowTabmePermissionGuide());
        // the user leaves the app and comes back to the tab
        main.pause().stop().restart().start().resume();
        View bulb = main.get().findViewById(R.id.iv_me_bulb);
        ScreenTexts.waitFor(bulb::isShown);
        // Drains every intent recorded so far so the next read returns only what the bulb click
        // starts; otherwise an earlier intent would be read and the class-name assertion would
        // fail.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened before
        }
        bulb.performClick();
        // Runs the tasks posted to the main looper, so a click handler that posts its start has
        // recorded the intent before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), opened.getComponent().getClassName());

        PermissionGuideActivity page = ScreenTexts.open(PermissionGuideActivity.class, opened);
        View root = page.getWindow().getDecorView();
        IFloatBallManager ball = APIManager.getLocal(IFloatBallManager.class);
        // The desk helper row is expected on only when the float-ball manager exists, may draw
        // overlays and has its ball shown; a null manager gives off.
        boolean deskHelper = ball != null && ball.canDrawOverlays() && ball.hasFloatBallShown();
        boolean notificationBar = NotifyPreference.getInstance(app).getNotifySwitch();
        String on = app.getString(R.string.permission_guide_on);
        String off = app.getString(R.string.permission_guide_turn_on);
        // Only the last six shown texts are compared, as three label/state pairs, with the full
        // text list as the failure message; the message row is always expected on. With both flags
        // false the expected list is message, on, desk helper, turn on, notification bar, turn on.
        assertEquals(Shown.texts(root).toString(), java.util.Arrays.asList(app.getString(R.string.permission_guide_message), on,
                app.getString(R.string.permission_guide_desk_helper), deskHelper ? on : off,
                app.getString(R.string.permission_guide_notification_bar), notificationBar ? on : off),
                Shown.texts(root).subList(Shown.texts(root).size() - 6, Shown.texts(root).size()));
        // Each row pairs a label's string resource with the data string the SettingActivity intent
        // started by clicking that label must carry.
        Object[][] rows = {{R.string.permission_guide_message, "setting_item_message"}, {R.string.permission_guide_desk_helper, "setting_item_desktop_helper"},
                {R.string.permission_guide_notification_bar, "setting_personality_widget"}};
        for (Object[] row : rows) {
            StartFlowTest.clickText(root, app.getString((Integer) row[0]));
            // The settings start is read from the page's shadow, not the application's, so the
            // intents drained earlier do not matter here.
            Intent settings = shadowOf(page).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(row[1], settings.getDataString());
        }
    }
}
