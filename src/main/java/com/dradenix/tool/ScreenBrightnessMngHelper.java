/*
 * Converts between the system brightness setting and a window-level brightness override for one
 * activity.
 */
package com.dradenix.tool;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度，以 0~1 计：reads the system's, sets this activity's window's.
 */
public class ScreenBrightnessMngHelper {
    private final Activity activity;

    public ScreenBrightnessMngHelper(Activity activity) {
        this.activity = activity;
    }

    public float getSystemBrightness() {
        // The setting runs 0 to 255 and defaults to 255 when missing, so 128 gives about 0.502 and
        // a missing setting gives 1.0.
        int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return value / 255f;
    }

    public void changeAppBrightness(Float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A null or negative value clears the override so the window follows the system. Otherwise
        // the value is clamped to 0.01..1, so 0 becomes 0.01 and 1.5 becomes 1.
        lp.screenBrightness = brightness == null || brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(0.01f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
