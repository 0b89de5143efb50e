/*
 * Static shortcuts to DeviceTool's resource getters: each method passes its arguments straight
 * through and returns DeviceTool's result unchanged.
 */
package com.dradenix.toast;

import android.graphics.drawable.Drawable;

import com.dradenix.tool.DeviceTool;

/**
 * Resources of the application context (the same as {@link DeviceTool}'s).
 */
public class ResUtil {

    /**
     * Private so the class is used only statically.
     */
    private ResUtil() {
    }

    /**
     * formatArgs is handed on as the same varargs array.
     */
    public static String getStringById(int resId, Object... formatArgs) {
        return DeviceTool.getStringById(resId, formatArgs);
    }

    public static int getColorById(int resId) {
        return DeviceTool.getColorById(resId);
    }

    public static Drawable getDrawableByID(int resId) {
        return DeviceTool.getDrawableByID(resId);
    }

    public static float getDeminVal(int resId) {
        return DeviceTool.getDeminVal(resId);
    }

    public static float getDensity() {
        return DeviceTool.getDensity();
    }
}
