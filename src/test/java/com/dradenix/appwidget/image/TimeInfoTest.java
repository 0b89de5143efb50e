/*
 * Sets the system's TIME_12_24 setting and checks TimeInfo against it. In 24 hour mode the four
 * digit indexes give hour tens, hour ones, minute tens and minute ones. In 12 hour mode a fresh
 * TimeInfo reports that format and an hour from 1 to 12.
 */
package com.dradenix.appwidget.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget clock shows the hour in the system's 12 or 24 hour format, one digit per picture. */
@RunWith(RobolectricTestRunner.class)
public class TimeInfoTest {

    @Test
    public void digitsFollowTheHourFormat() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set up before any TimeInfo is created.
        AppDelegate.initContext(app, true);
        // The setting is written before construction, because each TimeInfo below is built
        // afterwards.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        TimeInfo time = new TimeInfo();
        time.hour = 21;
        time.minute = 7;
        // For 21:07, indexes 0 to 3 give 2, 1, 0 and 7.
        assertEquals(2, time.getTimeNum(0));
        assertEquals(1, time.getTimeNum(1));
        assertEquals(0, time.getTimeNum(2));
        assertEquals(7, time.getTimeNum(3));

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // No hour is set on this instance, so the hour checked below is the one the constructor
        // chose.
        TimeInfo twelve = new TimeInfo();
        assertEquals(false, twelve.is24HourFormat);
        // the 12 hour clock never shows 0 or more than 12
        assertEquals(true, twelve.hour >= 1 && twelve.hour <= 12);
    }
}
