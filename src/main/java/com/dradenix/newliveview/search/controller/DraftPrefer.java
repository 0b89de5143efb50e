/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed getters and
 * setters keyed by string. The instance is built lazily from the application context. One Editor,
 * obtained at construction, is reused by every setter. Each setter stages one value and calls
 * apply, so later reads see the change at once while the disk write happens in the background.
 */
package com.dradenix.newliveview.search.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * preference 工具类
 */
public class DraftPrefer {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private volatile static DraftPrefer instance;
    protected SharedPreferences.Editor mEditor;
    private SharedPreferences preferences;

    private DraftPrefer(Context context) {
        preferences = context.getSharedPreferences("draft_perfer", Context.MODE_PRIVATE);
        mEditor = preferences.edit();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the first check from each building one.
     */
    public static DraftPrefer getInstance() {
        if (instance == null) {
            synchronized (DraftPrefer.class) {
                if (instance == null) {
                    instance = new DraftPrefer(AppDelegate.getAppContext());
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * These overloads without a default return false, 0, 0 or the empty string when the key is
     * absent.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public Long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public void setLong(String key, Long value) {
        mEditor.putLong(key, value);
        mEditor.apply();
    }

    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.apply();
    }
}
