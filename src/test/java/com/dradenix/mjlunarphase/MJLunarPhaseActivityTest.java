package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.mjlunarphase.calender.PhaseCalenderActivity;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.Postcard;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The moon page of the current city computes and shows tonight's moon phase. */
@RunWith(RobolectricTestRunner.class)
public class MJLunarPhaseActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheMoonPhaseOfTheCurrentCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // the route that the stargaze card's moon phase opens, on a device reporting OpenGL ES 2.0
        MJRouter.getInstance().build("lunarPhase/main").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class, intent).setup().get();
        List<String> names = Arrays.asList(activity.getResources().getStringArray(R.array.moon_phase_names));
        String shown = "";
        for (int i = 0; i < 100 && !names.contains(shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = String.valueOf(((TextView) activity.findViewById(R.id.phase_text_view)).getText());
        }
        assertTrue(shown, names.contains(shown));
        // the name stands in white on the page's night background (on white it was not to be read)
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.phase_text_view)).getCurrentTextColor());
        assertNotNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground());
    }

    /** The calendar of moon phases shows a moon on every day of the month, in every week (its moon measured 0 high in a row whose labels did not wrap). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCalendarShowsAMoonOnEveryDay() throws Exception {
        LibraryProviders.install();
        PhaseCalenderActivity calendar = openCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
        ViewPager months = calendar.findViewById(R.id.month_pager);
        List<View> moons = new ArrayList<>();
        assertTrue(Shown.until(() -> {
            moons.clear();
            for (int page = 0; page < months.getChildCount(); page++) {
                RecyclerView days = months.getChildAt(page).findViewById(R.id.recycler_day);
                for (int i = 0; i < days.getChildCount(); i++) {
                    View day = days.getChildAt(i);
                    if (((TextView) day.findViewById(R.id.tv_day)).length() > 0) {
                        moons.add(day.findViewById(R.id.iv_moon_shadow));
                    }
                }
            }
            return moons.size() >= 28;
        }));
        for (View moon : moons) {
            assertTrue(moon.isShown() && moon.getWidth() > 0 && moon.getHeight() > 0);
            assertTrue(moon.getHeight() == ((View) moon.getParent()).findViewById(R.id.iv_moon).getHeight());
        }
    }

    /** The full moon's point shows under a day, in a colour that reads on the white page, and in none of the blank cells before the 1st (it was white, and showed in the blanks). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCalendarsFullMoonPointShowsUnderItsDayOnly() throws Exception {
        LibraryProviders.install();
        // the user agreed to the privacy terms before reaching the moon pages (the app's http listener, made once in this
        // JVM, reads the agreement from the first test's preferences, so the class's later tests need it there too)
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PhaseCalenderActivity calendar = openCalendar(null);
        ViewPager months = calendar.findViewById(R.id.month_pager);
        List<View> points = new ArrayList<>();
        List<View> blanks = new ArrayList<>();
        assertTrue(Shown.until(() -> {
            points.clear();
            blanks.clear();
            for (int page = 0; page < months.getChildCount(); page++) {
                RecyclerView days = months.getChildAt(page).findViewById(R.id.recycler_day);
                for (int i = 0; i < days.getChildCount(); i++) {
                    View day = days.getChildAt(i);
                    View point = day.findViewById(R.id.iv_white_point);
                    if (((TextView) day.findViewById(R.id.tv_day)).length() == 0) {
                        blanks.add(point);
                    } else if (point.isShown()) {
                        points.add(point);
                    }
                }
            }
            return !points.isEmpty() && !blanks.isEmpty();
        }));
        for (View blank : blanks) {
            assertFalse(blank.isShown());
        }
        assertNotEquals(Color.WHITE, ((GradientDrawable) ((ImageView) points.get(0)).getDrawable()).getColor().getDefaultColor());
    }

    /** Each full moon of September to December 2026 (China time) has its point under its own day, one a month (24 Nov had none and 26 Sep took 27 Sep's: a window of the phase angle, which the Moon's latitude widens, judged it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCalendarsFullMoonPointsFallOnTheFullMoonsDays() throws Exception {
        LibraryProviders.install();
        // agreed, as in the test above: the http listener that the first test of the JVM makes reads it
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PhaseCalenderActivity calendar = openCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
        ViewPager months = calendar.findViewById(R.id.month_pager);
        int[] fullMoons = {27, 26, 24, 24};
        for (int m = 0; m < 4; m++) {
            // the pages count months from January 2000: September 2026 is page 320
            months.setCurrentItem(320 + m, false);
            String name = new java.text.DateFormatSymbols().getMonths()[8 + m];
            List<Integer> points = new ArrayList<>();
            assertTrue(name, Shown.until(() -> {
                points.clear();
                for (int page = 0; page < months.getChildCount(); page++) {
                    RecyclerView days = months.getChildAt(page).findViewById(R.id.recycler_day);
                    TextView month = months.getChildAt(page).findViewById(R.id.tv_month);
                    for (int i = 0, blanks = 0; name.contentEquals(month.getText()) && i < days.getChildCount(); i++) {
                        blanks += ((TextView) days.getChildAt(i).findViewById(R.id.tv_day)).length() == 0 ? 1 : 0;
                        if (days.getChildAt(i).findViewById(R.id.iv_white_point).isShown()) {
                            points.add(i + 1 - blanks);
                        }
                    }
                }
                return !points.isEmpty();
            }));
            assertEquals(name, Arrays.asList(fullMoons[m]), points);
        }
    }

    /** The year row shows this year in its middle, where the page's offset puts it (each year was as wide as the row, so it stood at the right edge). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCalendarsYearRowShowsThisYearInTheMiddle() throws Exception {
        LibraryProviders.install();
        PhaseCalenderActivity calendar = openCalendar(null);
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        RecyclerView years = calendar.findViewById(R.id.year_list);
        View[] shown = new View[1];
        assertTrue(Shown.until(() -> {
            for (int i = 0; i < years.getChildCount(); i++) {
                if (year.contentEquals(((TextView) years.getChildAt(i)).getText())) {
                    shown[0] = years.getChildAt(i);
                }
            }
            return shown[0] != null;
        }));
        assertTrue(Math.abs(shown[0].getLeft() + shown[0].getWidth() / 2 - DeviceTool.getScreenWidth() / 2) <= 2);
    }

    /** Today's month names itself (it read "12/") and its day words read on one line in their cells (Tomorrow and Day after tomorrow wrapped). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCalendarsMonthAndDayWordsReadWhole() throws Exception {
        LibraryProviders.install();
        PhaseCalenderActivity calendar = openCalendar(null);
        String month = java.util.Calendar.getInstance().getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.LONG, java.util.Locale.getDefault());
        View root = calendar.getWindow().getDecorView();
        assertTrue(Shown.until(() -> Shown.texts(root).containsAll(Arrays.asList(month, calendar.getString(R.string.today)))));
        for (String word : new String[]{calendar.getString(R.string.today), calendar.getString(R.string.daily_tab_tomorrow),
                calendar.getString(R.string.phase_calender_day_after_tomorrow)}) {
            TextView label = (TextView) Shown.withText(root, R.id.tv_day, word);
            // the days after today that fall in this month
            if (label != null) {
                assertEquals(word, 1, label.getLineCount());
            }
        }
    }

    /** The moon calendar opened by its route for Shanghai, in the given time zone (null: the device's). */
    private static PhaseCalenderActivity openCalendar(TimeZone zone) {
        Postcard route = MJRouter.getInstance().build("phase/calender").withDouble("lat", 31.23).withDouble("lng", 121.47);
        (zone == null ? route : route.withSerializable("time_zone", zone)).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PhaseCalenderActivity.class, intent).setup().get();
    }
}
