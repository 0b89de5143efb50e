package com.dradenix.mjlunarphase.calender;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The moon calendar's pages are the months from January 2000, counted in the city's time zone. */
public class CalenderViewModelTest {

    @Test
    public void monthPageAndDayFollowTheCitysZone() {
        CalenderViewModel model = new CalenderViewModel();
        TimeZone beijing = TimeZone.getTimeZone("GMT+8");
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2000, Calendar.JANUARY, 15, 12, 0);
        assertEquals(0, model.getMonthIndex(beijing, utc.getTimeInMillis()));
        // 31 December 2000, 16:30 UTC is already 1 January 2001 in Beijing
        utc.set(2000, Calendar.DECEMBER, 31, 16, 30);
        assertEquals(12, model.getMonthIndex(beijing, utc.getTimeInMillis()));
        assertEquals(11, model.getMonthIndex(TimeZone.getTimeZone("UTC"), utc.getTimeInMillis()));
        assertEquals(1, model.getDayInMonthIndex(beijing, utc.getTimeInMillis()));
        assertEquals(31, model.getDayInMonthIndex(TimeZone.getTimeZone("UTC"), utc.getTimeInMillis()));
    }
}
