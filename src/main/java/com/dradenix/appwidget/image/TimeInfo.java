package com.dradenix.appwidget.image;

import com.dradenix.tool.DateFormatTool;

import java.util.Calendar;

/**
 * The time a widget face shows, taken when the object is created: the hour in the system 12 or
 * 24 hour format, the minute and the AM/PM flag. Kept as plain fields so it can be stored as JSON.
 */
public class TimeInfo {
    public boolean is24HourFormat;
    public boolean isPM;
    public int hour;
    public int minute;

    public TimeInfo() {
        Calendar calendar = Calendar.getInstance();
        is24HourFormat = DateFormatTool.is24HourFormat();
        isPM = calendar.get(Calendar.AM_PM) == Calendar.PM;
        minute = calendar.get(Calendar.MINUTE);
        if (is24HourFormat) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
    }

    /**
     * One digit of the time: 0 hour tens, 1 hour units, 2 minute tens, any other index minute units.
     */
    public int getTimeNum(int index) {
        switch (index) {
            case 0:
                return hour / 10;
            case 1:
                return hour % 10;
            case 2:
                return minute / 10;
            default:
                return minute % 10;
        }
    }
}
