/*
 * Keeps the last feedback time and the current city id and name in the default private preference
 * file. When unset, they read back as 0, 0 and an empty string.
 */
package com.dradenix.mjsunstroke;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class SunstrokePrefer extends BasePreferences {

    public SunstrokePrefer(Context context) {
        super(context);
    }

    public enum KeyConstant implements IPreferKey {
        FEED_BACK_TIME,
        CURRENT_CITY_ID,
        CURRENT_CITY_NAME;
    }
    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        // Any other preference class that returns this same name shares this file.
        return PreferenceNameEnum.DEFAULT.toString();
    }

    public long getFeedTime() {
        return getLong(KeyConstant.FEED_BACK_TIME, 0L);
    }

    public void setFeedTime(long time) {
        setLong(KeyConstant.FEED_BACK_TIME, time);
    }

    public void setCurrentCityId(int cityId){
        setInt(KeyConstant.CURRENT_CITY_ID,cityId);
    }

    public int getCurrentCityId(){
        return getInt(KeyConstant.CURRENT_CITY_ID,0);
    }

    public String getCurrentCityName(){
        return getString(KeyConstant.CURRENT_CITY_NAME,"");
    }

    public void setCurrentCityName(String name){
        setString(KeyConstant.CURRENT_CITY_NAME,name);
    }
}
