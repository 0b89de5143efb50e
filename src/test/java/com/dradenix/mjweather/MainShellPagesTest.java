package com.dradenix.mjweather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.alert.WeatherAlertActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.garvenia.area.FreshProcess;
import com.dradenix.router.Postcard;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** F07-F14, F42, F43: the pages of the weather screen, opened as their callers open them, with a city and no weather data yet. */
@RunWith(RobolectricTestRunner.class)
public class MainShellPagesTest {

    private Application app;

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        LibraryProviders.install();
        FreshProcess.reset();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        app = RuntimeEnvironment.getApplication();
        AreaInfo city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        MJAreaManager.addAreaSetCurrent(city);
    }

    @Test
    public void dailyDetail() {
        show(new Intent(app, DailyDetailActivity.class).putExtra("forecast_index", 1).putExtra("city_id", 1));
    }

    @Test
    public void shortTimeRain() {
        assertTrue(show(route(MJRouter.getInstance().build("short/time"))).contains("Feedback"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void alertsWithoutAlerts() throws Exception {
        List<String> texts = show(new Intent(app, WeatherAlertActivity.class)
                .putExtra("caller", WeatherAlertActivity.CALLER.MAIN.ordinal()).putExtra("child", 0));
        assertTrue(texts.contains("Beijing") && texts.contains("All alerts have expired"));
        Drawn.assertStatusDrawn(shown.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aqiWithoutData() throws Exception {
        List<String> texts = show(route(MJRouter.getInstance().build("aqi/main").withInt("CITY_ID", 1).withString("FROM", "main")));
        assertTrue(texts.contains("Beijing"));
        Drawn.assertStatusDrawn(shown.getWindow().getDecorView());
    }

    @Test
    public void typhoon() {
        assertTrue(show(route(MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2))).contains("台风专区"));
    }

    @Test
    public void thunderstorm() {
        show(route(MJRouter.getInstance().build("thunder/thunderStorm")));
    }

    @Test
    public void weatherCorrection() {
        assertTrue(show(route(MJRouter.getInstance().build("correct/weatherCorrect"))).contains("Beijing"));
    }

    @Test
    public void lifeIndex() {
        assertTrue(show(route(MJRouter.getInstance().build("index/index").withString("index_type", "20").withString("title", "Dressing"))).contains("Dressing"));
    }

    @Test
    public void sceneStore() {
        List<String> texts = show(route(MJRouter.getInstance().build("scenestore/sceneShop")));
        assertTrue(texts.toString(), texts.contains("No data") && texts.contains("Weather scenes"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void avatarShopOffline() {
        assertTrue(show(route(MJRouter.getInstance().build("avatar/shop"))).contains("Tap to retry"));
        Drawn.assertDrawn(shown.findViewById(R.id.tv_action_view));
    }

    private Intent route(Postcard postcard) {
        postcard.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity that show opened last. */
    private static Activity shown;

    /** Opens the intent's activity and returns the texts it shows. */
    private static List<String> show(Intent intent) {
        Activity a;
        try {
            a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.isFinishing());
        shown = a;
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Adds the texts that the shown views of the tree hold. */
    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
