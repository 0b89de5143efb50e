/*
 * Stores constellation data as four entries in a preference store: a constellation string, its
 * name, its id and a content id. Unlike AccountPrefer, this class is not a singleton. Each new
 * instance wraps the application context from AppDelegate, and every instance addresses the same
 * named store.
 */
package com.dradenix.preferences;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class DailyDetailPrefer extends BasePreferences {

    public DailyDetailPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        // 0 is the value of Context.MODE_PRIVATE, the same mode that AccountPrefer requests.
        return 0;
    }

    @Override
    public String getPreferenceName() {
        // name() always gives the declared identifier ACCOUNT_INFO, whereas AccountPrefer calls
        // toString(), which an enum may override.
        return PreferenceNameEnum.ACCOUNT_INFO.name();
    }

    public String getConstellation() {
        return getString(KeyConstant.DAILY_DETAIL_CONSTELLATION, "");
    }


    public void setConstellationContentID(int id) {
        setInt(KeyConstant.DAILY_DETAIL_CONSTELLATION_CONTENT_ID, id);
    }

    /**
     * Both int getters pass -1 as the default argument, while the string getters pass "".
     */
    public int getConstellationContentID() {
        return getInt(KeyConstant.DAILY_DETAIL_CONSTELLATION_CONTENT_ID, -1);
    }

    public String getConstellationName() {
        return getString(KeyConstant.DAILY_DETAIL_CONSTELLATION_NAME, "");
    }

    /**
     * 星座id
     */
    public int getConstellationID() {
        return getInt(KeyConstant.DAILY_DETAIL_CONSTELLATION_ID, -1);
    }

    public void setConstellation(String constellation) {
        setString(KeyConstant.DAILY_DETAIL_CONSTELLATION, constellation);
    }

    public void setConstellationName(String name) {
        setString(KeyConstant.DAILY_DETAIL_CONSTELLATION_NAME, name);
    }

    public void setConstellationID(int id) {
        setInt(KeyConstant.DAILY_DETAIL_CONSTELLATION_ID, id);
    }

    private enum KeyConstant implements IPreferKey {
        DAILY_DETAIL_CONSTELLATION,
        DAILY_DETAIL_CONSTELLATION_NAME,
        DAILY_DETAIL_CONSTELLATION_ID,
        DAILY_DETAIL_CONSTELLATION_CONTENT_ID
    }
}
