/*
 * Reads notification settings with fallbacks. Each method returns a fixed default when the context
 * is null or NotifyPreference.getInstance returns null, and otherwise returns the stored value.
 */
package com.dradenix.notify;

import android.content.Context;
import android.graphics.Color;

final class NotifyPrefsHelper {

    private NotifyPrefsHelper() {
        throw new AssertionError("No instance.");
    }

    static int getBackgroundColor(Context context) {
        if (context == null) {
            return Color.TRANSPARENT;
        }

        final NotifyPreference preference = NotifyPreference.getInstance(context);
        if (preference == null) {
            return Color.TRANSPARENT;
        }

        return preference.getBackgroundColor();
    }

    static int getTextColor(Context context) {
        if (context == null) {
            // Returns 0 here and Color.TRANSPARENT below; both are the int 0, so every fallback
            // path gives the same color.
            return 0;
        }

        final NotifyPreference preference = NotifyPreference.getInstance(context);
        if (preference == null) {
            return Color.TRANSPARENT;
        }

        return preference.getTextColor();
    }

    static boolean isExtendEnabled(Context context) {
        if (context == null) {
            return false;
        }

        final NotifyPreference preference = NotifyPreference.getInstance(context);
        if (preference == null) {
            return false;
        }

        return preference.getExtendEnable();
    }

    static boolean shouldNotify(Context context) {
        if (context == null) {
            // A missing context or preference store leads to showing the notification, which
            // matches the switch's own true default.
            return true;
        }

        final NotifyPreference preference = NotifyPreference.getInstance(context);
        if (preference == null) {
            return true;
        }

        // Showing needs both conditions: the user switch is on, and no close was recorded by
        // NotifyService's close action.
        return preference.getNotifySwitch() && !preference.closeDuringThisStart();
    }
}
