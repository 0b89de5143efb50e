package com.dradenix.pickerview.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dradenix.pickerview.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A day wheel keeps its day when the month changes, moved back to the month's last day; the
 * "no choice" item comes last.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dayWheelFollowsTheMonth() {
        Application app = RuntimeEnvironment.getApplication();
        WheelView day = new WheelView(app);
        day.setCyclic(false);
        day.setAdapter(new NumericWheelAdapter(1, 31, "日", true));
        day.setCurrentItem(30);
        assertEquals("31日", day.getAdapter().getPickContentText(day.getCurrentItem()));
        assertEquals("-", day.getAdapter().getPickContentText(31));

        day.setAdapter(new NumericWheelAdapter(1, 28, "日"));
        assertEquals(27, day.getCurrentItem());

        day.setCyclic(true);
        day.setCurrentItem(40);
        assertEquals(27, day.getCurrentItem());
    }

    /** A looping day wheel on the 31st moves to the 28th when the month has 28 days. */
    @Test
    public void loopingDayWheelFollowsTheMonth() {
        WheelView day = new WheelView(RuntimeEnvironment.getApplication());
        day.setCyclic(true);
        day.setAdapter(new NumericWheelAdapter(1, 31, "日"));
        day.setCurrentItem(30);

        day.setAdapter(new NumericWheelAdapter(1, 28, "日"));
        assertEquals(27, day.getCurrentItem());
    }
}
