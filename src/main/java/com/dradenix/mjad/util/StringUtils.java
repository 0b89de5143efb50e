package com.dradenix.mjad.util;

import java.util.Locale;

/**
 * Text helpers of the ad module.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * A byte count for people, e.g. 1536 gives "1.5KB" and 3145728 gives "3.0MB".
     */
    public static String bytesToHuman(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
