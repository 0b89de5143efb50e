/*
 * Robolectric tests of DailyDetailActivity, each opening it with an intent carrying forecast_index
 * and city_id 1 for a served city, then waiting with Shown.until for served data. They check that
 * two forecast days show different calendar cards, that a selected tab's day text is 16 dp and
 * fits on one line, and that index 2's tab reads the tomorrow string. They also check that the
 * page leaves the JVM's default time zone unchanged. The class-level qualifiers fix the screen at
 * 360 by 640 dp for every test.
 */
package com.dradenix.mjweather.dailydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The day detail shows the served calendar card (date, lunar day, good and bad for) of each day opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DailyDetailCalendarTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheCalendarCardOfTwoDays() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "Beijing", true);
        List<String> days = new ArrayList<>();
        // Indices 1 and 2 open two forecast days, whose calendar dates are collected and compared
        // at the end.
        for (int index : new int[]{1, 2}) {
            DailyDetailActivity page = Robolectric.buildActivity(DailyDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class).putExtra("forecast_index", index).putExtra("city_id", 1))
                    .setup().get();
            assertTrue(Shown.until(() -> {
                View card = page.findViewById(R.id.daily_detail_lunar_calendar_lay);
                // The card counts as loaded only when it is shown, its year field holds 月 and its
                // good-for text is non-empty; visibility alone could pass before served data
                // arrives.
                return card != null && card.isShown() && !Shown.texts(card, R.id.data_year).isEmpty()
                        && Shown.texts(card, R.id.data_year).get(0).contains("月")
                        && ((TextView) card.findViewById(R.id.daily_detail_lunar_calendar_suitable)).getText().length() > 0;
            }));
            days.add(Shown.texts(page.findViewById(R.id.daily_detail_lunar_calendar_lay), R.id.tv_canlendar_data).get(0));
        }
        // Two days opened from different indices must show different dates on their cards.
        assertTrue(days.toString(), !days.get(0).equals(days.get(1)));
    }

    /**
     * The selected day's tab, a sixth of the screen wide, reads its day whole on one line, for the
     * day before today and the day after it ("Tomorrow" at the selected tab's 16 dp read "Tomorr").
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectedTabReadsItsDayWhole() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "Beijing", true);
        // Each index is also the position of its own tab among daily_title_layout's children, so
        // tab 0 and tab 2 are the ones selected.
        for (int index : new int[]{0, 2}) {
            DailyDetailActivity page = Robolectric.buildActivity(DailyDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class).putExtra("forecast_index", index).putExtra("city_id", 1))
                    .setup().get();
            ViewGroup tabs = page.findViewById(R.id.daily_title_layout);
            // Waits until the tab at that index exists and has been measured, since the width
            // check below needs a laid-out view.
            assertTrue(Shown.until(() -> tabs.getChildCount() > index && tabs.getChildAt(index).getWidth() > 0));
            TextView day = tabs.getChildAt(index).findViewWithTag("text");
            // Pixel size divided by density gives dp; for example, 48 px at density 3.0 is 16 dp,
            // within the 0.01 tolerance.
            assertEquals(16f, day.getTextSize() / day.getResources().getDisplayMetrics().density, 0.01f);
            assertEquals(day.getText().toString(), 1, day.getLineCount());
            // One line alone could still be clipped, so the text's full measured width must also
            // fit inside the view's width.
            assertTrue(day.getText() + " is cut", day.getWidth() >= day.getPaint().measureText(day.getText().toString()));
        }
    }

    /** The day after today reads Tomorrow at every hour of the city's day (before 10:00 there it read its weekday). */
    @Test
    public void theDayAfterTodayReadsTomorrow() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "Beijing", true);
        DailyDetailActivity page = Robolectric.buildActivity(DailyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class).putExtra("forecast_index", 2).putExtra("city_id", 1))
                .setup().get();
        ViewGroup tabs = page.findViewById(R.id.daily_title_layout);
        assertTrue(Shown.until(() -> tabs.getChildCount() > 2));
        // The tab's text view is found by its "text" tag, not by an id.
        TextView day = tabs.getChildAt(2).findViewWithTag("text");
        assertEquals(page.getString(R.string.daily_tab_tomorrow), day.getText().toString());
    }

    /** A city's day detail, with its sunrise and sunset, leaves the device's own time zone as it was. */
    @Test
    public void theDayDetailLeavesTheDevicesTimeZone() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "Beijing", true);
        // a device kept at UTC, the city at UTC+8
        TimeZone before = TimeZone.getDefault();
        // A UTC default against a city at UTC+8 means any change the page makes to the default
        // zone shows up in the check below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            DailyDetailActivity page = Robolectric.buildActivity(DailyDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class).putExtra("forecast_index", 1).putExtra("city_id", 1))
                    .setup().get();
            assertTrue(Shown.until(() -> {
                TextView sunrise = page.findViewById(R.id.tv_sunrise_time);
                // The pattern wants the text to end in a time such as "06:12", so the wait lasts
                // until the sunrise has been formatted.
                return sunrise != null && sunrise.getText().toString().matches(".*\\d\\d:\\d\\d");
            }));
            assertEquals("UTC", TimeZone.getDefault().getID());
        } finally {
            // Restoring the zone in finally keeps a failed assertion from leaving UTC as the
            // default for later tests in the same JVM.
            TimeZone.setDefault(before);
        }
    }
}
