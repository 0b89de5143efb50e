/*
 * Holds notification channel ID strings as constants; the class cannot be instantiated.
 */
package com.dradenix.constant.notification;

public final class NotificationChannelIds {

    private NotificationChannelIds() {
        throw new AssertionError("No instance.");
    }

    @Deprecated
    public static final String CHANNEL_ID_MJ_ALARM = "mj_alarm";
    public static final String CHANNEL_ID_MJ_ALARM_V1 = "mj_alarm_v1";
}
