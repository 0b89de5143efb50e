/*
 * Robolectric tests that place the four widget sizes through ShadowAppWidgetManager, wait for the
 * views each provider pushes to show the expected city, and then check the same RemoteViews
 * classes laid out in a cell of fixed dp size. fitsItsCell builds that cell in a launcher activity
 * and walks every visible view with inCell, then checks that chosen texts are neither empty nor
 * ellipsized. waitFor polls because updates come back through the main looper. text and the shows*
 * predicates read the pushed views by widget id. Each test builds its own widgets and launcher,
 * and the local server is stopped after each test.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.original.BlackViewRemoteViews4X1;
import com.dradenix.appwidget.original.BlackViewRemoteViews4X2;
import com.dradenix.appwidget.original.BlackViewRemoteViews5X1;
import com.dradenix.appwidget.original.BlackViewRemoteViews5X2;
import com.dradenix.appwidget.original.ViewRemoteViews;
import com.dradenix.appwidget.original.ViewRemoteViews4X1;
import com.dradenix.appwidget.original.ViewRemoteViews4X2;
import com.dradenix.appwidget.original.ViewRemoteViews5X1;
import com.dradenix.appwidget.original.ViewRemoteViews5X2;
import com.dradenix.appwidget.original.View7910RemoteViews5X1;
import com.dradenix.appwidget.original.WhiteViewRemoteViews4X1;
import com.dradenix.appwidget.original.WhiteViewRemoteViews4X2;
import com.dradenix.appwidget.original.WhiteViewRemoteViews5X1;
import com.dradenix.appwidget.original.WhiteViewRemoteViews5X2;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import example.server.LocalServer;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The placed widgets show the current city's weather in their cells (native graphics: texts at their true sizes) and follow a city change; the settings page buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CMojiWidgetTest {

    /**
     * JUnit runs this after every test, including failed ones, so no test starts with a
     * LocalServer left running by an earlier one.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void placedWidgetsShowTheCurrentCityAndFollowACityChange() throws Exception {
        // The expected name and condition are read back from the provider, not written as
        // literals, so the checks follow whatever data the provider holds for the added city.
        AreaInfo beijing = ServedCity.add(true);
        String name = WeatherProvider.getInstance().getWeather(beijing).mDetail.mCityName;
        String condition = WeatherProvider.getInstance().getWeather(beijing).mDetail.mCondition.mCondition;
        Application app = RuntimeEnvironment.getApplication();

        // the home screen places the four sizes (default skin): each provider's onUpdate pushes its views
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id. These ids are the keys that getViewFor takes
        // later to read what each provider pushed to the home screen.
        int w4x1 = home.createWidget(CMojiWidget4x1.class, R.layout.widget4x1_view);
        int w4x2 = home.createWidget(CMojiWidget4x2.class, R.layout.widget4x2_view);
        int w5x1 = home.createWidget(CMojiWidget5x1.class, R.layout.widget5x1_view);
        int w5x2 = home.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view);
        // The 5x1 has no city field, so showsCity looks for the name in its first time label
        // (tv_widget_time0).
        waitFor(() -> showsCity(home, name, w4x1, w4x2, w5x1, w5x2));
        // The condition is checked only after waitFor has seen all four names, so the pushes have
        // already arrived.
        assertEquals(condition, text(home, w4x1, R.id.tv_widget_weather));
        assertEquals(condition, text(home, w5x2, R.id.tv_widget_weather));

        // each size's views, as the launcher applies them in a cell of the size its widget info asks for
        // (res/xml/widget_info_*): every view within the cell (a flat column of them was ~395 px tall), the city
        // and the temperature drawn whole
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Cells are 250 or 320 dp wide and 40 or 110 dp tall, one per size. The 5x1 checks its
        // first time label and its low/high temperature, because it has no city or temperature
        // field.
        fitsItsCell(launcher, new ViewRemoteViews4X1(app), 250, 40, R.id.tv_widget_city, R.id.tv_tempture);
        fitsItsCell(launcher, new ViewRemoteViews4X2(app), 250, 110, R.id.tv_widget_city, R.id.tv_tempture);
        fitsItsCell(launcher, new ViewRemoteViews5X1(app), 320, 40, R.id.tv_widget_time0, R.id.tv_widget_temp_low_high0);
        fitsItsCell(launcher, new ViewRemoteViews5X2(app), 320, 110, R.id.tv_widget_city, R.id.tv_tempture);

        // a second city; the widget's change-city spot makes it current
        AreaInfo shanghai = new AreaInfo();
        // cityId 2 is the value the last assertion expects from getCurrentArea, which shows the
        // hotspot really switched the current area.
        shanghai.cityId = 2;
        shanghai.cityName = "Shanghai";
        MJAreaManager.addArea(shanghai);
        // The weather is fetched synchronously before the switch, so the provider already holds
        // the second city's name when the widgets redraw.
        new WeatherUpdater().updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
        String second = WeatherProvider.getInstance().getWeather(shanghai).mDetail.mCityName;
        // The action is the package name plus the change-city hotspot's suffix. It goes to a
        // single 4x1 provider instance, yet the next wait requires all four widget ids to show the
        // new city.
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + EHotspotPosition.CHANGE_CITY.mActionSuffix));
        waitFor(() -> showsCity(home, second, w4x1, w4x2, w5x1, w5x2));
        assertEquals(2, MJAreaManager.getCurrentArea().cityId);
    }

    @Test
    public void whiteAndBlackSkinWidgetsShowTheCityInTheirCells() throws Exception {
        AreaInfo beijing = ServedCity.add(true);
        String name = WeatherProvider.getInstance().getWeather(beijing).mDetail.mCityName;
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        int w4x1 = home.createWidget(CMojiWidget4x1.class, R.layout.widget4x1_view);
        int w4x2 = home.createWidget(CMojiWidget4x2.class, R.layout.widget4x2_view);
        int w5x1 = home.createWidget(CMojiWidget5x1.class, R.layout.widget5x1_view);
        int w5x2 = home.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view);

        // the white skin chosen, as the skin shop applies it
        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.SKIN_ID, "ORG_WHITE");
        // All EWidgetSize values are passed, so every size is redrawn with the skin id just
        // stored.
        MJWidgetManager.getInstance().changeSkin(app, EWidgetSize.values());
        // White layouts name the city tv_city_name. text returns null while a widget still shows
        // the default layout, so the wait holds until every size has switched.
        waitFor(() -> name.equals(text(home, w4x1, R.id.tv_city_name)) && name.equals(text(home, w4x2, R.id.tv_city_name))
                && name.equals(text(home, w5x1, R.id.tv_city_name)) && name.equals(text(home, w5x2, R.id.tv_city_name)));

        // each view was a flat column; the clock, the city and the temperature are drawn whole in the cell
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The white 5x1 and 5x2 check tv_first_temp in place of the clock (tc_widget_time) that
        // the 4x1 and 4x2 check.
        fitsItsCell(launcher, new WhiteViewRemoteViews4X1(app), 250, 40, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time);
        fitsItsCell(launcher, new WhiteViewRemoteViews4X2(app), 250, 110, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time);
        fitsItsCell(launcher, new WhiteViewRemoteViews5X1(app), 320, 40, R.id.tv_city_name, R.id.tv_temp, R.id.tv_first_temp);
        fitsItsCell(launcher, new WhiteViewRemoteViews5X2(app), 320, 110, R.id.tv_city_name, R.id.tv_temp, R.id.tv_first_temp);

        // the black skin's: the same rows, with a clock, white on a black panel
        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.SKIN_ID, "ORG_BLACK");
        MJWidgetManager.getInstance().changeSkin(app, EWidgetSize.values());
        // showsBlack also requires ll_widget_setting, so the city name alone, which the white
        // layouts share, does not end the wait.
        waitFor(() -> showsBlack(home, name, w4x1) && showsBlack(home, name, w4x2) && showsBlack(home, name, w5x1)
                && showsBlack(home, name, w5x2));
        fitsItsCell(launcher, new BlackViewRemoteViews4X1(app), 250, 40, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time);
        fitsItsCell(launcher, new BlackViewRemoteViews4X2(app), 250, 110, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time);
        fitsItsCell(launcher, new BlackViewRemoteViews5X1(app), 320, 40, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time);
        fitsItsCell(launcher, new BlackViewRemoteViews5X2(app), 320, 110, R.id.tv_city_name, R.id.tv_temp, R.id.tc_widget_time,
                R.id.tv_first_temp);
    }

    @Test
    public void settingPageSkinShopButtonOpensTheSkinShop() {
        Application app = RuntimeEnvironment.getApplication();
        // The setting action, suffixed _12, is delivered directly to a 4x1 provider. No widget has
        // to be placed for this.
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + ".widget.action.setting_12"));
        // The activity start can be posted to the main looper, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // If nothing was started, getNextStartedActivity gives null and the test fails with a
        // NullPointerException, not an assertion message.
        assertEquals(SkinSelectorActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void skin7910WidgetHidesItsFirstUseLayoutOnceTheCityShows() throws Exception {
        ServedCity.add(true);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        View7910RemoteViews5X1 views = new View7910RemoteViews5X1(RuntimeEnvironment.getApplication());
        // updateView fills the views before apply inflates them. The new FrameLayout only serves
        // as the parent for apply.
        views.updateView(launcher);
        View shown = views.apply(launcher, new FrameLayout(launcher));
        // The first-use layout must be GONE, not merely INVISIBLE, after an update with a city
        // present.
        assertEquals(View.GONE, shown.findViewById(R.id.il_first_white_5x2).getVisibility());
    }

    /** The size's views applied in a cell of widthDp x heightDp: each shown view lies in it, the texts (city, temperature ...) drawn whole. */
    private static void fitsItsCell(Activity launcher, ViewRemoteViews views, int widthDp, int heightDp, int... drawnIds) {
        // updateView has to come before apply, or the texts checked below would hold only the
        // layout's defaults.
        views.updateView(launcher);
        // Density converts dp to px. For example, at density 2 a 250 x 40 dp cell is 500 x 80 px.
        float dp = launcher.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(launcher);
        // The cell's layout params fix its size, so the applied views are measured against the
        // widget's cell, not the whole screen.
        launcher.setContentView(cell, new ViewGroup.LayoutParams(Math.round(widthDp * dp), Math.round(heightDp * dp)));
        cell.addView(views.apply(launcher, cell));
        // Idling for 100 ms runs the layout pass, so getLocationInWindow, the sizes and getLayout
        // hold laid-out values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The walk starts at the cell itself, which passes trivially, and descends from there.
        inCell(cell, cell);
        for (int id : drawnIds) {
            TextView text = cell.findViewById(id);
            Drawn.assertDrawn(text);
            assertTrue(views + ": " + text.getText(), text.getText().length() > 0 && text.getLayout().getEllipsisCount(0) == 0);
        }
    }

    /**
     * Checks that view lies inside cell, then recurses only into VISIBLE children. INVISIBLE and
     * GONE views, with their whole subtrees, are skipped.
     */
    private static void inCell(View view, FrameLayout cell) {
        int[] at = new int[2];
        int[] cellAt = new int[2];
        view.getLocationInWindow(at);
        cell.getLocationInWindow(cellAt);
        // For the failure message, views without an id are named by toString, the others by their
        // resource entry name.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        // Offsets are taken relative to the cell's window position. For example, a 20 px view at
        // offset 30 in a 40 px cell ends at 50 > 40 and fails.
        assertTrue(name + " " + view.getHeight() + " px tall at " + (at[1] - cellAt[1]) + " in a " + cell.getHeight() + " px cell",
                at[1] - cellAt[1] >= 0 && at[1] - cellAt[1] + view.getHeight() <= cell.getHeight());
        assertTrue(name + " off the cell's width", at[0] - cellAt[0] >= 0 && at[0] - cellAt[0] + view.getWidth() <= cell.getWidth());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    inCell(child, cell);
                }
            }
        }
    }

    /** The black skin's layout (its setting page's place) shows the city. */
    private static boolean showsBlack(ShadowAppWidgetManager home, String name, int widgetId) {
        // The black layout is recognised by its ll_widget_setting view being present alongside the
        // city name.
        return home.getViewFor(widgetId).findViewById(R.id.ll_widget_setting) != null && name.equals(text(home, widgetId, R.id.tv_city_name));
    }

    /** The city name of each size: the 5x1 shows it as today's label. */
    private static boolean showsCity(ShadowAppWidgetManager home, String name, int w4x1, int w4x2, int w5x1, int w5x2) {
        // All four names must match at once, so a widget still showing the old city keeps the wait
        // going.
        return name.equals(text(home, w4x1, R.id.tv_widget_city)) && name.equals(text(home, w4x2, R.id.tv_widget_city))
                && name.equals(text(home, w5x1, R.id.tv_widget_time0)) && name.equals(text(home, w5x2, R.id.tv_widget_city));
    }

    private static String text(ShadowAppWidgetManager home, int widgetId, int viewId) {
        // null while the widget still shows another skin's layout
        TextView view = home.getViewFor(widgetId).findViewById(viewId);
        // String.valueOf turns the CharSequence into a String, so equals compares contents. For a
        // missing view, null is returned and no equals call matches it.
        return view == null ? null : String.valueOf(view.getText());
    }

    /** The widget updates run on the app's pool threads and reach the home screen through the main thread. */
    private static void waitFor(Supplier<Boolean> shown) throws InterruptedException {
        // Polls at most 100 times, sleeping 100 ms each time, about 10 s in all. Each round idles
        // the main looper so pushes posted from pool threads reach the shadow home screen.
        for (int i = 0; i < 100 && !shown.get(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout the condition is evaluated once more, and a false result fails the test
        // here.
        assertEquals(true, shown.get());
    }
}
