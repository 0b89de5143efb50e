package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailPagerAdapter;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.share.view.SharePlatform;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AddAreaFirstRunActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.FreshProcess;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The start flow from the launcher to the weather tab of the main screen, its cards, a day's detail and a swipe to
 * another city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartFlowTest {

    @After
    public void tearDown() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        LibraryProviders.install();
        FreshProcess.reset();
    }

    @Test
    public void firstRunAgreementThenAddCityThenWeatherTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT));
        agree(activity);

        ShadowActivity.IntentForResult addCity = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddAreaFirstRunActivity.class.getName(), addCity.intent.getComponent().getClassName());
        AddAreaFirstRunActivity add = Robolectric.buildActivity(AddAreaFirstRunActivity.class, addCity.intent).setup().get();
        idle();
        clickText(add.getWindow().getDecorView(), "北京");
        idle();
        assertTrue(add.isFinishing());
        assertEquals(1, MJAreaManager.getCurrentArea().cityId);
        shadowOf(activity).receiveResult(addCity.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT));
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        boolean weatherTab = false;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            weatherTab |= f instanceof TabWeatherFragment && f.isVisible();
        }
        assertTrue(weatherTab);
    }

    @Test
    public void userWithCitiesAgreesAndTheTabBarShowsItsIcons() throws Exception {
        ServedCity.add(2, "上海", false);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        agree(activity);
        // the tab ad's answer (no ad) gives the weather icon its own size in its row; the bar still lays out
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        View weatherIcon = main.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(R.id.main_tab_iv);
        // the answer comes in real time; the clock, which times the request out after 15 s, turns no faster here
        Shown.until(() -> weatherIcon.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, weatherIcon.getLayoutParams().width);
        idle();
        for (int i = 0; i < main.getTabHost().getTabWidget().getTabCount(); i++) {
            View icon = main.getTabHost().getTabWidget().getChildTabViewAt(i).findViewById(R.id.main_tab_iv);
            assertTrue(icon.isShown() && icon.getWidth() > 0);
        }
        // the float ball is off (its server switch is off from Android 10 on): no overlay permission page
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("FloatBallPermissionActivity"));
        }
    }

    /** The user agrees on the splash's agreement layer, then the system grants what was asked. */
    private static void agree(MainActivity activity) {
        activity.findViewById(R.id.btn_first_permission_ready).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    @Test
    public void returningUserWithCityGetsMainScreenWithDrawer() {
        MainFragment main = openReturningUser();
        // the minus-one screen is the main fragment's drawer
        assertTrue(main.getChildFragmentManager().findFragmentById(R.id.last_screen_fragment)
                instanceof com.dradenix.card.lastscreen.LastScreenFragment);
    }

    @Test
    public void tappingTabLabelsSwitchesTabs() {
        MainFragment main = openReturningUser();
        // one indicator a tab in the tab bar (the member tab is never added)
        assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
        View bar = main.getTabHost().getTabWidget();
        clickText(bar, "Feed");
        MainClock.letRun(1000);
        idle();
        assertEquals(TAB_TYPE.FEED_TAB.mTabID, visibleTab(main));
        clickText(bar, "Live view");
        idle();
        assertEquals(TAB_TYPE.LIVE_VIEW_TAB.mTabID, visibleTab(main));
        clickText(bar, "Me");
        idle();
        assertEquals(TAB_TYPE.ME_TAB.mTabID, visibleTab(main));
        clickText(bar, "Weather");
        idle();
        assertEquals(TAB_TYPE.WEATHER_TAB.mTabID, visibleTab(main));
    }

    @Test
    public void shareIconOfTheWeatherTitleBarOffersTheShareChannels() throws Exception {
        ServedCity.add(2, "上海", true);
        MainActivity activity = returningUser();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        tab.getView().findViewById(R.id.share_iv).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing() && ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof SharePlatform);
        // the tap's double-tap window (Utils.canClick, in real time) closes before the next test's first tap
        Thread.sleep(600);
    }

    /** A returning user with a city opens the app. */
    static MainActivity returningUser() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        AreaInfo city = new AreaInfo();
        city.cityId = 2;
        MJAreaManager.addAreaSetCurrent(city);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static MainFragment openReturningUser() {
        MainActivity activity = returningUser();
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
    }

    /** The tag of the one tab fragment that is shown. */
    private static String visibleTab(MainFragment main) {
        String shown = null;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.maincontent) {
                assertNull("two tabs shown", shown);
                shown = f.getTag();
            }
        }
        return shown;
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherTabCardsTomorrowDetailAndSwipeToAnotherCity() throws Exception {
        AreaInfo beijing = ServedCity.add(false);
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 2;
        shanghai.cityName = "上海";
        MJAreaManager.addAreaSetCurrent(shanghai);
        assertTrue(new WeatherUpdater().updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB).isAllSuccess());
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        // a device in the second floor's share of the device configuration, which keeps the weather
        // service card on the page (the others get the new card style, and the swipe below would
        // fall on the 24 hours' strip)
        new DefaultPrefer().setFloorRandom(1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainClock.letRun(3000);
        idle();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        View page = tab.getCurrentPageView();

        // the two-day card and the 24-hour chart have their size; the closed second floor covers nothing
        View twoDays = page.findViewById(R.id.main_two_days_forecast);
        assertTrue(twoDays.isShown() && twoDays.getHeight() > 0);
        assertTrue(page.findViewById(R.id.hour_24).getHeight() > 0);
        assertFalse(activity.findViewById(R.id.drawer_content_view).isShown());

        // tomorrow opens its day in the daily detail
        clickText(page, "Tomorrow");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyDetailActivity.class.getName(), detail.getComponent().getClassName());
        DailyDetailActivity daily = Robolectric.buildActivity(DailyDetailActivity.class, detail).setup().get();
        idle();
        DailyDetailPagerAdapter days = (DailyDetailPagerAdapter) ((ViewPager) daily.findViewById(R.id.daily_detail_viewpager)).getAdapter();
        TextView temperature = days.getCurView().findViewById(R.id.daily_detail_temp_today);
        assertTrue(temperature.isShown() && temperature.getText().toString().endsWith("°C"));
        // the day's wind: its direction, then its level
        String wind = ((TextView) days.getCurView().findViewById(R.id.tv_detail_wind)).getText().toString();
        assertTrue(wind, wind.matches("\\S+ \\S.*"));
        // each other day's tab names its day on one line
        ViewGroup tabs = daily.findViewById(R.id.daily_title_layout);
        int shownDay = ((ViewPager) daily.findViewById(R.id.daily_detail_viewpager)).getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView day = tabs.getChildAt(i).findViewWithTag("text");
            if (i != shownDay) {
                assertEquals(day.getText().toString(), 1, day.getLineCount());
            }
        }

        // further down, the 15 days' curve scrolls sideways under its title
        ((AbsListView) page.findViewById(android.R.id.list)).scrollListBy(600);
        idle();
        View curve = page.findViewById(R.id.curve_15_days);
        HorizontalScrollView days15 = page.findViewById(R.id.horizontal_scroll_view);
        assertTrue(curve.isShown() && curve.getParent().getParent() == days15 && days15.canScrollHorizontally(1));
        TextView days15Title = page.findViewById(R.id.day15_text);
        assertTrue(days15Title.isShown() && days15Title.getBottom() <= days15.getTop());

        // back at the page's top, where no strip scrolls sideways (600 px down, the finger sat between
        // the 24 hours' and the 15 days' strips, and on one of them when a card above changed size),
        // a finger swipes from 上海 to 北京, whose weather the page then fetches and shows
        ((AbsListView) page.findViewById(android.R.id.list)).scrollListBy(-600);
        idle();
        WeatherProvider.getInstance().deleteWeather(beijing);
        View pages = activity.findViewById(R.id.area_weather_recycle);
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int i = 1; i <= 20; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 300 - i * 14, 300, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 300, 0));
        MainClock.letRun(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the page's request answers on another thread in real time, and the page then shows it
        Shown.until(() -> WeatherProvider.getInstance().getWeather(beijing) != null
                && ((TextView) tab.getCurrentPageView().findViewById(R.id.weather_info)).getText().toString().endsWith("°"));
        assertEquals(1, MJAreaManager.getCurrentArea().cityId);
        assertNotNull(WeatherProvider.getInstance().getWeather(beijing));
        assertEquals("北京", ((TextView) activity.findViewById(R.id.area_name_tv)).getText().toString());
        TextView now = tab.getCurrentPageView().findViewById(R.id.weather_info);
        assertTrue(now.isShown() && now.getText().toString().endsWith("°"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Taps the view that shows the text, as a finger does: the nearest clickable one, it or an ancestor (none, no
     * click); a row of a list (such as a settings row) is the list's item click.
     */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // an image shown with this description (what a screen reader says of it)
        if (!(v instanceof TextView) && v.isShown() && v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
