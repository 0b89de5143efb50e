/*
 * Typed get and put wrappers over one private SharedPreferences file, fetched through the
 * GlobalConfig app context on every call rather than held. Writes use apply, which updates the
 * in-memory copy at once and saves to disk in the background, so a read right after a put already
 * sees the new value.
 */
package com.cmcm.cmgame.localdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地键值存储（SharedPreferences "cmgamesdk"）；before the SDK has its context, reads give
 * the defaults and writes are dropped.
 */
public class LocalStorage {

    private static final String NAME = "cmgamesdk";

    private static SharedPreferences prefs() {
        Context context = GlobalConfig.getAppContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        // Reading a key stored under another type, such as getInt on a string, makes
        // SharedPreferences throw ClassCastException.
        return p == null ? defValue : p.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // Each put opens its own editor, so several puts are several separate applies.
            p.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    /** removes the keys */
    public static void remove(String... keys) {
        // All keys go into one editor and one apply; with no keys an empty edit is applied.
        SharedPreferences p = prefs();
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }
}
