package com.dradenix.tool;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 魅族设备：the Smart Bar (Meizu's bottom bar).
 */
public class MeizuTool {

    private MeizuTool() {
    }

    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Whether the device has a Smart Bar (Build.hasSmartBar() on Meizu's system).
     */
    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the Smart Bar (the navigation bar) under the given decor view.
     */
    public static void hide(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
