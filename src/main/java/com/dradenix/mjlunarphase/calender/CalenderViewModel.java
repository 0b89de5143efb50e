package com.dradenix.mjlunarphase.calender;

import androidx.lifecycle.ViewModel;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Where a moment falls in the moon calendar, whose pages are the months from January 2000 on.
 */
public class CalenderViewModel extends ViewModel {
    static final int FIRST_YEAR = 2000;

    /** Months from January 2000 to the month of timeMillis in the zone; January 2000 is 0 */
    public int getMonthIndex(TimeZone timeZone, long timeMillis) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        return (calendar.get(Calendar.YEAR) - FIRST_YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /** The day of the month of timeMillis in the zone, from 1 */
    public int getDayInMonthIndex(TimeZone timeZone, long timeMillis) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
