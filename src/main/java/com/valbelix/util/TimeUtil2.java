/*
 * Formats times as text with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads; Locale.US keeps the digits ASCII, and the zone is the device default.
 */
package com.valbelix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtil2 {

    private TimeUtil2() {
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** today as "yyyyMMdd" */
    public static String currentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
