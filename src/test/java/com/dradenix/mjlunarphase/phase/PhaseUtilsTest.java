package com.dradenix.mjlunarphase.phase;

import static org.junit.Assert.assertEquals;


import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The moon page counts the days to the next full and new moon by the city's calendar days, and
 * shows the time left to moonrise and moonset only while it lies ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class PhaseUtilsTest {
    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8");

    private static long at(TimeZone zone, int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void daysCountCalendarDaysOfTheCity() {
        long lateEvening = at(BEIJING, 2024, Calendar.MARCH, 1, 23, 0);
        // later the same day: 0 days; two hours later but after midnight: 1 day
        assertEquals(0, PhaseUtils.INSTANCE.daysBetween(lateEvening, calendar(at(BEIJING, 2024, Calendar.MARCH, 1, 23, 30)), BEIJING));
        assertEquals(1, PhaseUtils.INSTANCE.daysBetween(lateEvening, calendar(at(BEIJING, 2024, Calendar.MARCH, 2, 1, 0)), BEIJING));
        // over the end of a year
        long newYearsEve = at(BEIJING, 2023, Calendar.DECEMBER, 31, 12, 0);
        assertEquals(2, PhaseUtils.INSTANCE.daysBetween(newYearsEve, calendar(at(BEIJING, 2024, Calendar.JANUARY, 2, 8, 0)), BEIJING));
        // the same two moments are one calendar day apart in Beijing but the same day in London
        long utcMorning = at(TimeZone.getTimeZone("UTC"), 2024, Calendar.MARCH, 1, 10, 0);
        long utcEvening = at(TimeZone.getTimeZone("UTC"), 2024, Calendar.MARCH, 1, 20, 0);
        assertEquals(1, PhaseUtils.INSTANCE.daysBetween(utcMorning, calendar(utcEvening), BEIJING));
        assertEquals(0, PhaseUtils.INSTANCE.daysBetween(utcMorning, calendar(utcEvening), TimeZone.getTimeZone("Europe/London")));
    }

    @Test
    public void durationOnlyWhileAhead() {
        AppDelegate.initContext(RuntimeEnvironment.getApplication(), true);
        long now = at(BEIJING, 2024, Calendar.MARCH, 1, 18, 0);
        assertEquals("1 hours 30 minutes", PhaseUtils.INSTANCE.durationText(now, now + 90 * 60 * 1000L));
        assertEquals("45 minutes", PhaseUtils.INSTANCE.durationText(now, now + 45 * 60 * 1000L));
        assertEquals("", PhaseUtils.INSTANCE.durationText(now, now - 60 * 1000L));
    }
}
