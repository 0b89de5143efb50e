/*
 * Stores location settings in a private preferences file named after
 * PreferenceNameEnum.LOCATION_INFO. HistoryLocationHelper reads and writes per-source save times
 * through it using KeyConstant keys.
 */
package com.dradenix.location.provider;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public final class LocationPreference extends BasePreferences{

    public LocationPreference(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.LOCATION_INFO.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Each *_TIME key holds the millisecond save time written by setNewLocation for one location
     * source.
     */
    public enum KeyConstant implements IPreferKey {
        AMAP_TIME,
        MJ_TIME,
        GSM_TIME,
        CDMA_TIME,
        IP_TIME,
        TV_TIME,
        MJ_V3_TIME,
        TEST

    }
}
