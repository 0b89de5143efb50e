package com.dradenix.mjweather.feed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * Resource lookups of the feed pages.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @return the string in the app's current locale
     */
    public static String getStringById(@StringRes int id) {
        return AppDelegate.getAppContext().getString(id);
    }

    /**
     * Decodes a drawable resource into a bitmap.
     *
     * @param options decode options, null for the defaults
     * @return null when it cannot be decoded (for example a vector or out of memory)
     */
    public static Bitmap getBitmapById(Context context, @DrawableRes int id, BitmapFactory.Options options) {
        Context ctx = context != null ? context : AppDelegate.getAppContext();
        try {
            return BitmapFactory.decodeResource(ctx.getResources(), id, options);
        } catch (OutOfMemoryError e) {
            MJLogger.e("ResourceUtils", "decode failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the color of the resource (for the context's theme)
     */
    public static int getColorById(Context context, @ColorRes int id) {
        Context ctx = context != null ? context : AppDelegate.getAppContext();
        return ContextCompat.getColor(ctx, id);
    }
}
