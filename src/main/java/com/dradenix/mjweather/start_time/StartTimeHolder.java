/*
 * Holds two process-wide static start timestamps, both starting at zero, which any class can read
 * or overwrite.
 */
package com.dradenix.mjweather.start_time;

public class StartTimeHolder {
    public static long sStartTime = 0;
    public static long sStartTimeSplash = 0;
}
