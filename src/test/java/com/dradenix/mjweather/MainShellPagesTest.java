/*
 * Opens pages of the weather screen and checks what they show, with one current city (id 1,
 * Beijing) and the main dialog agreement set in setUp. A test gets its intent either directly or
 * through route, which starts a router postcard and takes the intent Robolectric recorded for the
 * application. open builds that intent's activity, runs the main looper for two seconds of clock,
 * asserts the page stayed open and keeps it in the static shown, which later Drawn checks read.
 * texts walks the visible view tree and collects every non-empty text, and most assertions test
 * membership in that list.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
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
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.alert.WeatherAlertActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.thunderstorm.ThunderStormActivity;
import com.dradenix.mjweather.typhoon.newversion.TyphoonActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The pages of the weather screen, opened as their callers open them, with a city and no weather data yet. */
@RunWith(RobolectricTestRunner.class)
public class MainShellPagesTest {

    /**
     * Set in setUp; route starts postcards from it, and shadowOf(app) holds the intents they
     * start.
     */
    private Application app;

    @After
    public void tearDown() {
        // FreshProcess.reset runs both here and at the start of setUp, so every test begins and
        // ends with it.
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        // Installed before any page opens, so Picasso and ProcessLifecycleOwner find their
        // providers.
        LibraryProviders.install();
        FreshProcess.reset();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        app = RuntimeEnvironment.getApplication();
        AreaInfo city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        // Id 1 is the same city id that dailyDetail and aqiWithoutData pass in their extras.
        MJAreaManager.addAreaSetCurrent(city);
    }

    @Test
    public void dailyDetail() {
        // Opened directly, not through the router: forecast_index 1 and city_id 1, the current
        // city.
        show(new Intent(app, DailyDetailActivity.class).putExtra("forecast_index", 1).putExtra("city_id", 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shortTimeRain() {
        Activity a = open(route(MJRouter.getInstance().build("short/time")));
        assertTrue(texts(a).contains("Feedback"));
        // the radar map fills the page under the title and the forecast
        assertTrue(a.findViewById(R.id.map_view_container).getHeight() > 300);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void alertsWithoutAlerts() throws Exception {
        // The caller goes in as an int, the ordinal of CALLER.MAIN, not as the enum itself.
        List<String> texts = show(new Intent(app, WeatherAlertActivity.class)
                .putExtra("caller", WeatherAlertActivity.CALLER.MAIN.ordinal()).putExtra("child", 0));
        assertTrue(texts.contains("Beijing") && texts.contains("All alerts have expired"));
        // shown is the activity that show just opened, so the status view is looked for in its
        // window.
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
    @Config(qualifiers = "w360dp-h640dp")
    public void typhoon() {
        TyphoonActivity a = (TyphoonActivity) open(route(MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2)));
        List<String> texts = texts(a);
        assertTrue(texts.contains("台风专区") && texts.contains("History"));
        assertTrue(a.findViewById(R.id.map_view).getHeight() > 300);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thunderstorm() throws InterruptedException {
        // the page shows the last located position, as on a device that has located once
        MJLocation located = new MJLocation("amap");
        located.setLatitude(39.9);
        located.setLongitude(116.4);
        HistoryLocationHelper.setNewLocation(app, MJLocationSource.AMAP_LOCATION, located);
        // Polls up to 100 times at 20 ms, about 2 s, until the stored location reads back, then
        // opens the page whether or not it did.
        for (int i = 0; i < 100 && HistoryLocationHelper.getHistoryLocation(app, MJLocationSource.AMAP_LOCATION) == null; i++) {
            Thread.sleep(20);
        }
        Activity a = open(route(MJRouter.getInstance().build("thunder/thunderStorm")));
        // the map, the event and the nearby photos of the layout's fragments
        assertTrue(a.findViewById(R.id.ts_map_view).getHeight() > 200);
        assertTrue(texts(a).contains("Take a photo"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thunderstormNeverLocated() {
        // a device that never located: the page stays open with its map, no position on it
        ActivityController<ThunderStormActivity> page = Robolectric.buildActivity(ThunderStormActivity.class,
                route(MJRouter.getInstance().build("thunder/thunderStorm"))).create();
        // Checked right after create, before the rest of the lifecycle, so a page that finishes
        // itself in create fails here.
        assertFalse(page.get().isFinishing());
        page.start().postCreate(null).resume().visible();
        // Two seconds of the paused looper's clock run the tasks the page posted while it was
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.get().findViewById(R.id.ts_map_view).getHeight() > 200);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void weatherCorrection() {
        // the correction is for the located city
        AreaInfo located = new AreaInfo();
        located.cityId = 1;
        located.cityName = "Beijing";
        located.isLocation = true;
        // This located copy of city 1 becomes current in place of the one set in setUp.
        MJAreaManager.addAreaSetCurrent(located);
        Activity a = open(route(MJRouter.getInstance().build("correct/weatherCorrect")));
        List<String> texts = texts(a);
        assertTrue(texts.contains("Beijing") && texts.contains("Rain"));
        TextView submit = a.findViewById(R.id.submitView);
        assertEquals("Submit", submit.getText().toString());
        assertTrue(submit.isShown() && submit.getHeight() > 0);
    }

    @Test
    public void lifeIndex() {
        assertTrue(show(route(MJRouter.getInstance().build("index/index").withString("index_type", "20").withString("title", "Dressing"))).contains("Dressing"));
    }

    @Test
    public void sceneStore() {
        List<String> texts = show(route(MJRouter.getInstance().build("scenestore/sceneShop")));
        // The whole list is the failure message, so a failure shows what the page did show.
        assertTrue(texts.toString(), texts.contains("No data") && texts.contains("Weather scenes"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void avatarShopOffline() {
        assertTrue(show(route(MJRouter.getInstance().build("avatar/shop"))).contains("Tap to retry"));
        // the shop's own retry button (the tab pages' status views, hidden with the shop's content, come first in the tree)
        Drawn.assertDrawn(((MJMultipleStatusLayout) shown.findViewById(R.id.status_layout)).getStatusView().findViewById(R.id.tv_action_view));
    }

    @Test
    public void quickStartConfigKeepsALongExtraALong() {
        // A plain activity, set up only to be the caller whose started intents can be read back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the develop console's quick start, as MainActivity runs it
        NavigationManager.gotoActivityByJsonConfig(activity,
                "{\"activityName\":\"com.dradenix.mjweather.dailydetail.DailyDetailActivity\",\"extra\":[{\"id\":\"3000000000\"}]}");
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it only comes back if stored as a
        // long; getLongExtra returns the default 0 for an extra of another type.
        assertEquals(3000000000L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
    }

    private Intent route(Postcard postcard) {
        // The postcard starts from the application context, so the intent is recorded on the
        // application and not on an activity.
        postcard.start(app);
        // Runs whatever the router posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity that show opened last. */
    private static Activity shown;

    /** Opens the intent's activity and returns the texts it shows. */
    private static List<String> show(Intent intent) {
        return texts(open(intent));
    }

    private static Activity open(Intent intent) {
        Activity a;
        try {
            // setup takes the activity through create, start, resume and visible; the class comes
            // from the intent's component, so open works for any intent that names one.
            a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Two seconds of the paused looper's clock for the tasks the page posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.isFinishing());
        // Stored for tests that inspect the page after show, which returns only its texts.
        shown = a;
        return a;
    }

    private static List<String> texts(Activity a) {
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Adds the texts that the shown views of the tree hold. */
    public static void texts(View v, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so from the decor
        // view only texts under visible ancestors are gathered.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text add nothing, so the list holds only texts a user could read.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof check stands in the loop condition, so a view that is no ViewGroup runs
        // the loop zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
