package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The activity center (opened by its route) lists the server's running activities (the live view's subjects, the topic squares) the one ending soonest first, before the ended ones. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // tall enough for the three first rows (two fit at 640dp)
    public void runningActivitiesComeFirst() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("activity/activityCenter").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        View screen = ScreenTexts.open(ActivityCenterActivity.class, intent).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "蓝天"));
        List<String> texts = Shown.texts(screen);
        assertTrue(texts.toString(), texts.contains("蓝天") && texts.contains("追彩虹的人"));
        // the first is running: the subject that ends soonest
        assertTrue(texts.toString(), texts.indexOf("蓝天") < texts.indexOf("追彩虹的人"));
    }
}
