/*
 * Builds the common header that EventEntity puts into its server, real-time and string forms. The
 * header holds user and device ids, app version, channel, network, city, VIP state and a
 * timestamp. Version, channel and version type are static. They are read from process preferences
 * when the class loads, and calling setParam refreshes them. getJsonObject reads the per-user
 * values from preferences on each call, so an event gets the values current at serialization time.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件包体，包括用户uid, 城市id，版本等
 */
public class EventCommBody implements Serializable {

    private static final long serialVersionUID = 7708943796880141466L;
    public static String net = "";
    public static String platform = "Android";
    public static volatile String app_version;
    public static volatile String pid;
    public static volatile String type = "1"; //版本类型，由版本号后缀决定
    /**
     * Each instance reads through its own ProcessPrefer; EventEntity shares one static instance
     * across all entities.
     */
    private final ProcessPrefer mPrefer = new ProcessPrefer();
    private static final String TAG = "EventCommBody";

    static {
        setParam();
    }

    /**
     * The version suffix sets versionType: "01" gives 2, "02" gives 1, "99" gives 3, and anything
     * else, including an empty version, gives 4. For example, a version ending in "02" yields 1.
     * An unset channel falls back to a fixed default.
     */
    public static void setParam() {
        BaseProcessSafePreference prefer = new ProcessPrefer();
        app_version = prefer.getString(ProcessPrefer.KeyConstant.VERSION, "");
        pid = prefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
        if (app_version.endsWith("01")) {
            type = "2";
        } else if (app_version.endsWith("02")) {
            type = "1";
        } else if (app_version.endsWith("99")) {
            type = "3";
        } else {
            type = "4";
        }
    }

    /**
     * @return JSONOobject json格式的body(开头)
     */
    public JSONObject getJsonObject(Map<String, Object> replaceMap, long timeStamp) {
        // A cityid in replaceMap wins only when its value is non-null and its text non-empty. For
        // example, {cityid: 101} gives "101", while {cityid: ""} falls back to the stored area's
        // id, or -1. A JSONException stops filling and returns the fields put so far.
        JSONObject result = new JSONObject();
        try {
            // cityId 为 -1 表示还没有定过位
            AreaInfo yahooArea = mPrefer.getCurrentArea();
            int cityId = yahooArea != null ? yahooArea.cityId : -1;
            // Gives 0 only for a stored area marked as located; a missing area or an unlocated one
            // gives 1.
            switch ((null == yahooArea || !yahooArea.isLocation) ? 1 : 0) {
                case 0: // 定位城市，则locationcity:0
                    result.put("locationcity", 0);
                    break;
                default:
                    result.put("locationcity", 1);
                    break;
            }
            result.put("uid", mPrefer.getUserID());
            result.put("uaid", mPrefer.getUAID());
            result.put("platform", platform);
            result.put("app_version", app_version);
            result.put("net", DeviceTool.getNetworkType());
            result.put("pid", pid);
            result.put("identifier", DeviceTool.getIMEI());

            result.put("vip", mPrefer.getIsVip() ? "1" : "0");
            if (replaceMap != null && replaceMap.containsKey("cityid") &&
                    replaceMap.get("cityid") != null && !TextUtils.isEmpty(replaceMap.get("cityid")
                    .toString())) {

                result.put("cityid", String.valueOf(replaceMap.get("cityid")));
            } else {
                result.put("cityid", String.valueOf(cityId));
            }
            result.put("iccid", DeviceTool.getICCID());
            result.put("snsid", mPrefer.getSnsId());
            String smId = mPrefer.getSMID();
            // smid and opid are added only when non-empty, so either key may be absent from the
            // header.
            if (!TextUtils.isEmpty(smId)) {
                result.put("smid", smId);
            }
            // A timeStamp of zero or less is replaced by the current time.
            if (timeStamp > 0) {
                result.put("ts", String.valueOf(timeStamp));
            } else {
                result.put("ts", String.valueOf(System.currentTimeMillis()));
            }
            result.put("versionType", type);
            result.put("pkg", DeviceTool.getPackageName());
            String opid = mPrefer.getOriginalPid();
            if (!TextUtils.isEmpty(opid)) {
                result.put("opid", opid);
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        return result;
    }

    /**
     * True only for a user id that is non-empty and is not the text "0" or "null".
     */
    public boolean isValid() {
        String uid = mPrefer.getUserID();
        return !(TextUtils.isEmpty(uid) || "0".equals(uid) || "null".equals(uid));
    }

    @Override
    public String toString() {
        // Passes the current time and no replacements, so two calls can differ in ts.
        return getJsonObject(null, System.currentTimeMillis()).toString();
    }
}
