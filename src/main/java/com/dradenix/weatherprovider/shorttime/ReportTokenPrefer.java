/*
 * Names the private preference file shortTimeReportToken, which holds the last reported
 * coordinates and report time that ReportToken reads and writes through the two KeyConstant keys.
 */
package com.dradenix.weatherprovider.shorttime;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class ReportTokenPrefer extends BasePreferences {

    protected ReportTokenPrefer(Context context) {
        super(context);
    }

    public enum KeyConstant implements IPreferKey {
        SHORT_FORECAST_REPORT_LATLON,
        UPDATE_TIME
    }

    @Override
    public String getPreferenceName() {
        return "shortTimeReportToken";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }
}
