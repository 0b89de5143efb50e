/*
 * Wraps one private SharedPreferences file, "draft_perfer", in a lazily created singleton. Getters
 * read from it with either fixed defaults (false, 0, 0L, "") or defaults the caller passes.
 * Setters all write through one shared editor and call apply() after each put.
 */
package com.dradenix.forum.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DraftPrefer {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DraftPrefer instance = null;
    private SharedPreferences prefs;
    protected SharedPreferences.Editor mEditor;

    private DraftPrefer(Context context) {
        prefs = context.getSharedPreferences("draft_perfer", Context.MODE_PRIVATE);
        // This one editor is reused by every setter; apply() updates the in-memory values at once
        // and writes to disk in the background.
        mEditor = prefs.edit();
    }

    public static DraftPrefer getInstance() {
        if (instance == null) {
            synchronized (DraftPrefer.class) {
                if (instance == null) {
                    // ForumUtil.mContext must be set before the first call, because the
                    // constructor calls getSharedPreferences on it.
                    instance = new DraftPrefer(ForumUtil.mContext);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public Long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException.
     */
    public void setLong(String key, Long value) {
        mEditor.putLong(key, value);
        mEditor.apply();
    }

    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * defValue is unboxed, so passing null throws NullPointerException.
     */
    public Long getLong(String key, Long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

}
