/*
 * Checks TimeUtil's checkTimeRange against fixed clock times: a null or empty list passes, each
 * "HH:mm-HH:mm" entry is tried, and an entry whose end comes before its start wraps past midnight.
 */
package com.dradenix.card.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** A card shows only inside its time ranges; no range means always, and a range may run over midnight. */
public class TimeUtilTest {

    /**
     * Only hour and minute are set; the date and seconds stay as the current time's.
     */
    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    @Test
    public void rangesDecideWhetherTheCardShows() {
        TimeUtil.Companion util = TimeUtil.Companion;
        assertTrue(util.checkTimeRange(null, at(3, 0)));
        assertTrue(util.checkTimeRange(new String[0], at(3, 0)));
        String[] day = {"06:00-09:30", "17:00-20:00"};
        assertTrue(util.checkTimeRange(day, at(9, 29)));
        // Starts count as inside and ends as outside: 9:29 passes, 9:30 fails, 17:00 passes.
        assertFalse(util.checkTimeRange(day, at(9, 30)));
        assertTrue(util.checkTimeRange(day, at(17, 0)));
        assertFalse(util.checkTimeRange(day, at(12, 0)));
        String[] night = {"22:00-06:00"};
        assertTrue(util.checkTimeRange(night, at(23, 30)));
        assertTrue(util.checkTimeRange(night, at(5, 59)));
        assertFalse(util.checkTimeRange(night, at(6, 0)));
        // An entry that cannot be parsed matches no time.
        assertFalse(util.checkTimeRange(new String[]{"bad"}, at(8, 0)));
    }
}
