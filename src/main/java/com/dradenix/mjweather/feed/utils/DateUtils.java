package com.dradenix.mjweather.feed.utils;

/**
 * Publish time texts of feeds, comments and pictures.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Relative time for up to a day ("just now", "n minutes ago", "n hours ago"), then the date and
     * time ("MM-dd HH:mm", with the year when not this year).
     *
     * @param createAt time in milliseconds
     */
    public static String formatTime(long createAt) {
        return com.dradenix.mjweather.ipc.utils.DateUtils.formatTime(createAt);
    }
}
