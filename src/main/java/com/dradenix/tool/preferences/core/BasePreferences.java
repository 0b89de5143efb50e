package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 偏好设置基类：typed values under {@link IPreferKey} keys, in the SharedPreferences file that
 * the subclass names.
 */
public abstract class BasePreferences {

    protected final Context mContext;
    protected SharedPreferences mPref;
    protected SharedPreferences.Editor mEditor;

    public BasePreferences(Context context) {
        Context c = context != null ? context : PrefenceManager.getContext();
        mContext = c != null ? c : AppDelegate.getAppContext();
        mPref = mContext.getSharedPreferences(getPreferenceName(), getFileMode());
        mEditor = mPref.edit();
    }

    /**
     * The file's name.
     */
    public abstract String getPreferenceName();

    /**
     * The file's mode, e.g. Context.MODE_PRIVATE.
     */
    public abstract int getFileMode();

    /**
     * The file as it is now.
     */
    protected SharedPreferences prefs() {
        return mPref;
    }

    /**
     * Writes the edit.
     */
    protected void save(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * A value stored under another type (some keys are written as numbers and read as text) comes back as its text.
     */
    public String getString(IPreferKey key, String defValue) {
        try {
            return prefs().getString(key.name(), defValue);
        } catch (ClassCastException e) {
            return String.valueOf(prefs().getAll().get(key.name()));
        }
    }

    public int getInt(IPreferKey key, int defValue) {
        return prefs().getInt(key.name(), defValue);
    }

    public long getLong(IPreferKey key, long defValue) {
        return prefs().getLong(key.name(), defValue);
    }

    public boolean getBoolean(IPreferKey key, boolean defValue) {
        return prefs().getBoolean(key.name(), defValue);
    }

    public float getFloat(IPreferKey key, float defValue) {
        return prefs().getFloat(key.name(), defValue);
    }

    /**
     * A double is kept as its text, as {@link #set} stores it.
     */
    public double getDouble(IPreferKey key, double defValue) {
        try {
            String value = prefs().getString(key.name(), null);
            return value != null ? Double.parseDouble(value) : defValue;
        } catch (ClassCastException | NumberFormatException e) {
            return defValue;
        }
    }

    public void setString(IPreferKey key, String value) {
        save(prefs().edit().putString(key.name(), value));
    }

    public void setInt(IPreferKey key, int value) {
        save(prefs().edit().putInt(key.name(), value));
    }

    public void setLong(IPreferKey key, long value) {
        save(prefs().edit().putLong(key.name(), value));
    }

    public void setBoolean(IPreferKey key, boolean value) {
        save(prefs().edit().putBoolean(key.name(), value));
    }

    public void setFloat(IPreferKey key, float value) {
        save(prefs().edit().putFloat(key.name(), value));
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setString(String key, String value) {
        save(prefs().edit().putString(key, value));
    }

    public void setLong(String key, long value) {
        save(prefs().edit().putLong(key, value));
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean by its type; null removes the key.
     */
    public void set(IPreferKey key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key.name());
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name(), (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else {
            editor.putString(key.name(), value.toString());
        }
        save(editor);
    }

    /**
     * Stores the list as JSON.
     */
    public void setList(IPreferKey key, List<?> list) {
        setString(key, new Gson().toJson(list));
    }

    /**
     * The list stored by {@link #setList} (numbers come back as Double), else the one in the
     * JSON defValue, else an empty list.
     */
    public List getList(IPreferKey key, String defValue) {
        String json = getString(key, defValue);
        List list = null;
        try {
            list = json == null || json.isEmpty() ? null : new Gson().fromJson(json, List.class);
        } catch (Exception ignored) {
        }
        return list != null ? list : new ArrayList();
    }

    public void remove(IPreferKey key) {
        save(prefs().edit().remove(key.name()));
    }
}
