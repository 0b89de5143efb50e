package com.dradenix.mjweather;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.Postcard;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather sub-pages of the main shell, opened the way their callers open them, with a city but no weather data yet. */
@RunWith(RobolectricTestRunner.class)
public class MainShellPagesTest {

    private Application app;
    private AreaInfo city;

    @Before
    public void setUp() {
        LibraryProviders.install();
        com.dradenix.areamanagement.AreaCache.clear();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        app = RuntimeEnvironment.getApplication();
        city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        MJAreaManager.addAreaSetCurrent(city);
    }

    @Test
    public void dailyDetail() {
        Intent intent = new Intent(app, com.dradenix.mjweather.dailydetail.DailyDetailActivity.class);
        intent.putExtra("forecast_index", 1);
        intent.putExtra("city_id", 1);
        show(intent);
    }

    @Test
    public void shortTimeRain() {
        assertTrue(show(route(MJRouter.getInstance().build("short/time"))).contains("Feedback"));
    }

    @Test
    public void alerts() {
        Intent intent = new Intent(app, com.dradenix.mjweather.alert.WeatherAlertActivity.class);
        intent.putExtra("caller", com.dradenix.mjweather.alert.WeatherAlertActivity.CALLER.MAIN.ordinal());
        intent.putExtra("child", 0);
        List<String> texts = show(intent);
        assertTrue(texts.contains("Beijing"));
        assertTrue(texts.contains("All alerts have expired"));
    }

    @Test
    public void aqi() {
        List<String> texts = show(route(MJRouter.getInstance().build("aqi/main").withInt("CITY_ID", 1).withString("FROM", "main")));
        assertTrue(texts.contains("Beijing"));
        assertTrue(texts.contains("PM2.5"));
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
        Intent intent = route(MJRouter.getInstance().build("index/index").withString("index_type", "20").withString("title", "Dressing"));
        assertTrue(show(intent).contains("Dressing"));
    }

    @Test
    public void sceneStore() {
        assertTrue(show(route(MJRouter.getInstance().build("scenestore/sceneShop"))).contains("No data"));
    }

    @Test
    public void avatarShop() {
        // no network under test: the shop shows its retry state
        assertTrue(show(route(MJRouter.getInstance().build("avatar/shop"))).contains("Tap to retry"));
    }

    private Intent route(Postcard postcard) {
        postcard.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private List<String> show(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            List<String> texts = new ArrayList<>();
            texts(a.getWindow().getDecorView(), texts);
            assertFalse(a.isFinishing());
            return texts;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
