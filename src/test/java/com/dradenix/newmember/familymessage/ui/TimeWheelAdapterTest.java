package com.dradenix.newmember.familymessage.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The receive-time wheel offers every half hour of the day and hands back the time shown.
 */
public class TimeWheelAdapterTest {

    @Test
    public void halfHourSteps() {
        TimeWheelAdapter adapter = new TimeWheelAdapter();
        assertEquals(48, adapter.getItemsCount());
        assertEquals("00:00", adapter.getTimeByPosition(0));
        assertEquals(20, adapter.indexOf("10:00"));
        assertEquals("10:00", adapter.getTimeByPosition(20));
        assertEquals("23:30", adapter.getTimeByPosition(99));
    }
}
