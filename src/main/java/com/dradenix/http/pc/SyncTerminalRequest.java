/*
 * Builds a push terminal sync request. The constructor always adds the client ID, terminal_type 7,
 * the package name and the VIP state as 1 or 0, plus the hour offset of the default time zone when
 * one can be extracted. Each change method adds one group of push settings and returns this, so
 * the calls chain after construction. syncAllSetting applies every group except the AQI one, in a
 * fixed order.
 */
package com.dradenix.http.pc;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncTerminalRequest extends PcBaseRequest<MJBaseRespRc> {
    public SyncTerminalRequest() {
        super("push/json/push/sync_terminal");
        ProcessPrefer prefer = new ProcessPrefer();
        addKeyValue("terminal", prefer.getClientId());
        addKeyValue("terminal_type", 7);
        addKeyValue("package_name", AppDelegate.getAppContext().getPackageName());
        addKeyValue("is_member", prefer.getIsVip() ? 1 : 0);
        // This is the short, non-daylight display name, such as "GMT+08:00". The hour is pulled
        // from it as text, and the timezone key is left out when the name is empty or contains no
        // digits.
        String nowTimeZoneText = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (!TextUtils.isEmpty(nowTimeZoneText)) {
            String msg = extractTimeZoneOffset(nowTimeZoneText);
            if (!TextUtils.isEmpty(msg)) {

                try {
                    int targetTimeZone = Integer.parseInt(msg);
                    addKeyValue("timezone", targetTimeZone);
                    MJLogger.i("SyncTerminalRequest", "TimeZone:" + targetTimeZone);
                } catch (Exception e) {
                    MJLogger.e("SyncTerminalRequest", e);
                }
            }
        }
    }

    /**
     * Returns the first run of an optional minus sign followed by one or two digits, or null when
     * there is none. For example, "GMT+08:00" gives "08", parsed to 8; "GMT-05:00" gives "-05", or
     * -5; "GMT+05:30" gives "05", so the minutes are not kept.
     */
    private String extractTimeZoneOffset(String timeStr) {
        Pattern p = Pattern.compile("[-]?[0-9]?[0-9]");
        String msg = null;
        Matcher m = p.matcher(timeStr);
        while (m.find()) {
            msg = m.group();
            break;
        }
        return msg;
    }

    /**
     * Rejects exactly (0, 0) and anything outside ±90 latitude or ±180 longitude. NaN fails every
     * comparison, so it is rejected too. A single zero passes: (0, 10) is valid.
     */
    private boolean isValidLocation(double lat, double lon) {
        boolean ret = false;
        if (Double.compare(lat, 0) == 0 && Double.compare(lon, 0) == 0) {
            return ret;
        }
        if (-180.0 <= lon && lon <= 180.0 && -90.0 <= lat && lat <= 90.0) {
            ret = true;
        }
        return ret;
    }

    public SyncTerminalRequest changeAQISetting(String isOpen) {
        addKeyValue("aqi_tip_enabled", isOpen);
        return this;
    }

    public SyncTerminalRequest changeAlertSetting(int id, boolean isLocation, String isOpen) {
        addKeyValue("alert_enabled", isOpen);
        addKeyValue("alert_cityids", id);
        if (isLocation) {
            addKeyValue("alert_citytype", 1);
        } else {
            addKeyValue("alert_citytype", 0);
        }
        return this;
    }

    public SyncTerminalRequest changeCommentSetting(String isOpen) {
        addKeyValue("social_enabled", isOpen);
        return this;
    }

    public SyncTerminalRequest changeNightSetting(String isOpen) {
        addKeyValue("night_harass_enabled", isOpen);
        return this;
    }

    public SyncTerminalRequest changeOpenSetting(String isOpen) {
        addKeyValue("ope_enabled", isOpen);
        return this;
    }

    public SyncTerminalRequest changePushSetting(String isOpen) {
        addKeyValue("switch_enabled", isOpen);
        return this;
    }

    /**
     * startTime is sent as subscribe_ftime and endTime as subscribe_stime.
     */
    public SyncTerminalRequest changeSubscribeSetting(String isOpen, int cityId, int startTime, int endTime) {
        addKeyValue("subscribe_enabled", isOpen);
        addKeyValue("subscribe_cityids", cityId);
        addKeyValue("subscribe_ftime", startTime);
        addKeyValue("subscribe_stime", endTime);
        return this;
    }

    /**
     * An invalid position is skipped without error, which leaves latitude and longitude out of the
     * request; the builder is returned either way.
     */
    public SyncTerminalRequest changeUserLocation(double latitude, double longitude) {
        if (isValidLocation(latitude, longitude)) {
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        }
        return this;
    }

    /**
     * One id is used for both alert_cityids and subscribe_cityids. Coordinates are sent only when
     * isLocation is true and isValidLocation accepts them.
     */
    public SyncTerminalRequest syncAllSetting(int id, boolean isLocation, double latitude, double longitude,
                                              String alertSetting, String commentSetting, String nightSetting,
                                              String openSetting, String subScribeSetting, String pushSetting,
                                              int startTime, int endTime) {
        changeAlertSetting(id, isLocation, alertSetting);
        changeCommentSetting(commentSetting);
        changeNightSetting(nightSetting);
        changeOpenSetting(openSetting);
        changeSubscribeSetting(subScribeSetting, id, startTime, endTime);
        changePushSetting(pushSetting);
        if (isLocation) {
            changeUserLocation(latitude, longitude);
        }
        return this;
    }


}
