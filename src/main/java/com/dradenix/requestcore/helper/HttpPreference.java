/*
 * Process-safe private preference file "MJHttpPreferenceK" that holds four string values, a
 * timeout and a time value, and every getter returns a default when the key is unset. updateID
 * writes the four strings only as a group but always writes the timeout. setTime and getTime
 * manage the time value on their own.
 */
package com.dradenix.requestcore.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

@Keep
public class HttpPreference extends BaseProcessSafePreference {

    public HttpPreference() {
        super(AppDelegate.getAppContext(), true, true);
    }

    @Keep
    public String getMS() {
        return getString(PrivateKey.MS, "");
    }

    @Keep
    public String getMP() {
        return getString(PrivateKey.MP, "");
    }

    @Keep
    public String getTP() {
        return getString(PrivateKey.TP, "");
    }

    @Keep
    public String getSE() {
        return getString(PrivateKey.SE, "");
    }

    @Keep
    public long getTimeout() {
        // Returns -1 until a timeout has been stored.
        return getLong(PrivateKey.TIMEOUT, -1);
    }

    @Override
    public String getPreferenceName() {
        return "MJHttpPreferenceK";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum PrivateKey implements IPreferKey {
        MS,
        MP,
        TP,
        SE,
        TIME,
        TIMEOUT,
    }

    public void setTime(long time) {
        setLong(PrivateKey.TIME, time);
    }

    @Keep
    public long getTime() {
        // When the value is unset, this returns the current clock time, so reads made before
        // setTime can differ from call to call.
        return getLong(PrivateKey.TIME, System.currentTimeMillis());
    }

    public void updateID(@Nullable String ms, @Nullable String mp, @Nullable String tp, @Nullable String se,
                         long timeout) {
        // The strings are written only if all four are non-empty; otherwise none is written. For
        // example, a null se leaves all four stored values unchanged, while the timeout below is
        // still written.
        if (!TextUtils.isEmpty(ms) && !TextUtils.isEmpty(mp) && !TextUtils.isEmpty(tp) && !TextUtils.isEmpty(se)) {
            setString(PrivateKey.MS, ms);
            setString(PrivateKey.MP, mp);
            setString(PrivateKey.TP, tp);
            setString(PrivateKey.SE, se);
        }
        setLong(PrivateKey.TIMEOUT, timeout);
    }
}
