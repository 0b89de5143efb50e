/*
 * Builds every toast through PatchedToast and shows it at once.
 */
package com.dradenix.toast;

import android.content.Context;
import android.widget.Toast;

import com.dradenix.tool.toast.PatchedToast;

/**
 * Shows a toast.
 */
public class ToastUtil {

    /**
     * Private so the class is used only statically.
     */
    private ToastUtil() {
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        PatchedToast.makeText(context, text, duration).show();
    }

    /**
     * Defaults the duration to Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        PatchedToast.makeText(context, resId, duration).show();
    }
}
