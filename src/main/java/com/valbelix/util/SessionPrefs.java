/*
 * Stores and reads single session values in the private "qtsession" SharedPreferences file. The
 * typed preference call is chosen from the runtime class of the value being written or of the
 * default being read. Writes go through EditorApplier, and a value is read back only when the
 * default passed is of a kind that matches how it was stored.
 */
package com.valbelix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取session信息类
 */

public class SessionPrefs {
    // Collection used to store all preferences
    private static final String SESSION_INFO = "qtsession";
    // 异步写入
    public static void putSessionValue(Context context, String sessionKey, Object sessionValue) {
        SharedPreferences preferences =
                context.getSharedPreferences(SESSION_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (sessionValue instanceof String) {
            editor.putString(sessionKey, (String) sessionValue);
        } else if (sessionValue instanceof Integer) {
            // Integers are widened and stored as long. Example: putting 5 and reading it with
            // default 0 returns 5L as a Long, not an Integer.
            editor.putLong(sessionKey, ((Integer) sessionValue).longValue());
        } else if (sessionValue instanceof Boolean) {
            editor.putBoolean(sessionKey, (Boolean) sessionValue);
        } else if (sessionValue instanceof Float) {
            editor.putFloat(sessionKey, (Float) sessionValue);
        } else if (sessionValue instanceof Long) {
            editor.putLong(sessionKey, (Long) sessionValue);
        } else {
            // Any other type is stored by its toString form, and a null value throws
            // NullPointerException at this point.
            editor.putString(sessionKey, sessionValue.toString());
        }

        EditorApplier.apply(editor);
    }

    public static Object getSessionValue(Context context, String sessionKey, Object defValue) {
        SharedPreferences preferences =
                context.getSharedPreferences(SESSION_INFO, Context.MODE_PRIVATE);
        // If the default's kind does not match how the key was stored, SharedPreferences throws
        // ClassCastException.
        if (defValue instanceof String) {
            return preferences.getString(sessionKey, (String) defValue);
        } else if (defValue instanceof Integer) {
            // Mirrors the Integer-to-long widening in putSessionValue, so the object returned is a
            // Long.
            return preferences.getLong(sessionKey, ((Integer) defValue).longValue());
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(sessionKey, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(sessionKey, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(sessionKey, (Long) defValue);
        } else {
            // A null default or one of any other type returns null without reading, even for a key
            // stored as a string by the fallback branch.
            return null;
        }
    }

    /**
     * Encapsulate the compatibility.
     */
    private static class EditorApplier {
        public static void apply(SharedPreferences.Editor editor) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, without reporting a failed write.
            editor.apply();
        }
    }
}
