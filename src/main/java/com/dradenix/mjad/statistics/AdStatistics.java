/*
 * Collects ad statistics in memory, one string map per ad session, filed under an ad position and
 * then a session id, and posts each finished session as JSON through MojiAdStatisticsRequest. A
 * start method creates the session entry. Later event methods only write keys into an entry that
 * already exists, so the start call must come first. Senders remove or iterate the entries, turn
 * start and end timestamps into durations, send a set of keys as JSON numbers, and add cityid and
 * carrier. Splash events read the session's app_start_over flag to choose between sending now and
 * only recording an intermediate show_type. Entry creation, stat writes and sends synchronize on
 * the single instance.
 */
package com.dradenix.mjad.statistics;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.log.MojiAdStatisticsRequest;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdParamsFactory;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. The public String fields serve as both the
 * inner-map keys and the JSON field names, so changing one changes what the server receives.
 */
public class AdStatistics {
    private Context context;
    /**
     * Key names stored per session. Because the same strings become the JSON keys, values written
     * under them at runtime are what gets sent, apart from keys the senders drop or rename.
     */
    public String position = "position";//广告位的标记
    public String ad_id = "ad_id";//广告id
    public String show_type = "show_type";//展示类型
    public String show_state = "show_state";//展示状态
    public String ad_request_duration = "ad_request_duration";//广告Id请求时长
    public String img_request_duration = "img_request_duration";//广告素材请求时长
    public String third_request_duration = "third_request_duration";    // 第三方开屏
    public String splash_becomeActive_request = "splash_becomeActive_request";
    public String unique_id = "unique_id";//唯一id
    public String ad_request_duration_start = "ad_request_duration_start";//广告请求开始
    public String ad_request_duration_end = "ad_request_duration_end";//广告请求结束
    public String img_request_duration_start = "img_request_duration_start";//素材请求开始
    public String img_request_duration_end = "img_request_duration_end";//素材请求结束
    public String third_request_duration_start = "third_request_duration_start"; // 第三方开屏
    public String third_request_duration_end = "third_request_duration_end"; // 第三方开屏
    public String send_statistics_state = "send_statistics_state";// 是否已经发送统计
    public String app_start_over = "app_start_over";  // App 是否已回到后台
    public String error_msg = "error_msg";//错误信息
    public String cityid = "cityid";   //城市 id
    /**
     * show_type values are kept as strings in the session map, but show_type is an int key at send
     * time, so each value is parsed with toInt when the JSON is built.
     */
    public String show_type_value_1 = "1";//正常展示
    public String show_type_value_2 = "2";//请求中
    public String show_type_value_3 = "3";//请求失败
    public String show_type_value_4 = "4";//素材下载中
    public String show_type_value_5 = "5";//素材下载失败
    public String show_type_value_6 = "6";//请求超时
    public String show_type_value_7 = "7";
    public String show_type_value_8 = "8";
    /**
     * Used as the show_type both when a splash ad is not shown and when a common third-party image
     * request fails.
     */
    private String show_type_value_11 = "11";
    /**
     * startRequestSplashAd picks one of these two values from its onBecomeActive flag, and the
     * value is sent as a number because splash_becomeActive_request is an int key.
     */
    private String splash_becomeActive_value_1 = "1"; //开屏广告时，是否有进行onBecomeActive 请求的标识
    private String splash_becomeActive_value_0 = "0"; //开屏广告时，是否有进行onBecomeActive 请求的标识
    /**
     * Both strings are written only as show_type values in the third-party request flows, never as
     * entries or positions.
     */
    private String addSplashEntry = "10";
    private String addBgEntry = "9";
    /**
     * show_state values. Start methods store "0" by default, so a session that never reaches a
     * show call is reported with show_state 0.
     */
    private String show_state_value_0 = "0";//展示失败
    private String show_state_value_1 = "1";//展示成功
    /**
     * "1" marks a session's data as final. sendCommonStatistics then removes the entry when
     * isRemove is true, while "0" leaves the entry subject to its 5500 ms age check.
     */
    public String send_stat_state_value_0= "0";
    public String send_stat_state_value_1= "1";
    /**
     * startRequestSplashAd stores "0" and appOver stores "1". Splash end and failure methods
     * branch on these, and a missing session reads as "" and matches neither branch.
     */
    public String app_start_over_0= "0";
    public String app_start_over_1= "1";
    /**
     * Outer map is concurrent, but the inner per-position and per-session maps are plain HashMaps,
     * so writers to the same position are kept apart only by the instance lock.
     */
    public Map<Integer, Map<String, Map<String, String>>> statCommon;

    /**
     * The application context is read once here and reused for every carrier lookup in the
     * senders.
     */
    AdStatistics() {
        statCommon = new ConcurrentHashMap<>();
        context = AppDelegate.getAppContext();
    }

    /**
     * Uses the holder-class idiom: the instance is built when SingletonHolder is first
     * initialized, and the JVM's class-initialization locking makes that happen once.
     */
    public static AdStatistics getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static AdStatistics instance = new AdStatistics();
    }

    /**
     * 添加背景广告存储
     *
     * @param uniqueId 唯一标识
     */
    private void addBgStartEntry(String uniqueId) {
        // Background sessions are always filed under position 101. hasBgEntry, setBgStat and
        // sendBgStatistics use the same key.
        addStatEntry(uniqueId, 101);
    }

    private void addSplashStartEntry(String uniqueId) {
        // Splash sessions are always filed under position 1, and every splash helper reads and
        // writes that same key.
        addStatEntry(uniqueId, 1);
    }

    /**
     * Creates an empty stat map for the session. A repeated uniqueId replaces its existing map
     * with an empty one, so stats recorded earlier for that id are lost. An empty uniqueId creates
     * nothing. The get-then-put for the per-position map runs under the instance lock.
     */
    private synchronized void addStatEntry(String uniqueId, int adPosition) {
        try {
            MJLogger.d("AdStatistics","sea--splash--statistics--addStatValue");
            if (!TextUtils.isEmpty(uniqueId) && statCommon != null) {
                Map<String, Map<String, String>> stringMapMap = statCommon.get(adPosition);
                if (stringMapMap == null) {
                    stringMapMap = new HashMap<>();
                    stringMapMap.put(uniqueId, new HashMap<String, String>());
                    statCommon.put(adPosition, stringMapMap);
                } else {
                    stringMapMap.put(uniqueId, new HashMap<String, String>());
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdStatistics", e);
        }
    }

    /**
     * Parses a stored timestamp. Any unparsable value becomes 0 after logging, and the duration
     * checks treat 0 as "not recorded", so that duration is then left out.
     */
    private long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            MJLogger.e("AdStatistics", e);
            return 0;
        }
    }

    /**
     * Converts int-key values for JSON. A non-numeric value such as "abc" is logged and sent as 0.
     */
    private int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            MJLogger.e("AdStatistics", e);
            return 0;
        }
    }

    /**
     * Removes the key as it reads it, so the later copy loop over the remaining entries never
     * sends the raw start and end timestamps. A missing, empty or unparsable value yields 0.
     */
    private long removeLong(Map<String, String> statValue, String key) {
        String value;
        value = statValue.remove(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                MJLogger.e("AdStatistics", e);
                return 0;
            }
        }
        return 0;
    }

    private int getCurrentCityId() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        // Falls back to -1 when no current area is available, and that -1 is then stored or sent
        // as the cityid.
        return currentArea == null ? -1 : currentArea.cityId;
    }

    private String getAppStartOverState(String uniqueId) {
        // The app_start_over flag is read only from splash sessions at position 1.
        return getStatValue(uniqueId, 1, app_start_over);
    }

    /**
     * Returns "" whenever the position, the session or the key is absent. That lets callers
     * compare the result with equals without a null check, and a missing session then selects
     * neither state branch.
     */
    private String getStatValue(String uniqueId, int adPosition, String statKey) {
        try {
            if (statCommon != null && !TextUtils.isEmpty(uniqueId)) {
                if (statCommon.containsKey(adPosition)) {
                    Map<String, Map<String, String>> stringMapMap = statCommon.get(adPosition);
                    if (stringMapMap != null && stringMapMap.containsKey(uniqueId)) {
                        Map<String, String> statValue = stringMapMap.get(uniqueId);
                        if (statValue != null && statValue.containsKey(statKey)) {
                            return statValue.get(statKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdStatistics", e);
        }
        return "";
    }

    private boolean hasBgEntry(String uniqueId) {
        return hasEntry(uniqueId, 101);
    }

    private boolean hasSplashEntry(String uniqueId) {
        return hasEntry(uniqueId, 1);
    }

    /**
     * True only when the session map exists under that position. Stats inside it are not checked,
     * so a session that was just created and is still empty counts.
     */
    private boolean hasEntry(String uniqueId, int adPosition) {
        try {
            if (statCommon != null && !TextUtils.isEmpty(uniqueId)) {
                if (statCommon.containsKey(adPosition)) {
                    Map<String, Map<String, String>> stringMapMap = statCommon.get(adPosition);
                    if (stringMapMap != null && stringMapMap.containsKey(uniqueId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdStatistics", e);
        }
        return false;
    }

    /**
     * These keys are sent as JSON numbers and every other key as a string. For example, a stored
     * show_type of "3" goes out as 3, while ad_id stays "123".
     */
    private boolean isIntStatKey(String key) {
        return !TextUtils.isEmpty(key)
                && (key.equals(position)
                || key.equals(show_state)
                || key.equals(show_type)
                || key.equals(splash_becomeActive_request)
                || key.equals(cityid));
    }

    /**
     * 发送背景广告的统计
     */
    private synchronized void sendBgStatistics(String uniqueId) {
        // The session is removed before anything else, so a session is sent at most once. A second
        // call, or a call for an unknown id, finds nothing and sends nothing. Any exception is
        // caught and logged.
        try {
            MJLogger.d("bgstatistic","bgstatistic:" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(uniqueId) && statCommon != null) {
                Map<String, Map<String, String>> common;
                Map<String, String> statValue = null;
                long adStartTime = 0;
                long adEndTime = 0;
                long imgStartTime = 0;
                long imgEndTime = 0;
                if (statCommon.containsKey(101)) {
                    common = statCommon.get(101);
                    if (common != null) {
                        if (common.containsKey(uniqueId)) {
                            statValue = common.remove(uniqueId);
                        }
                    }
                }
                // statValue is non-null only when the session existed; otherwise the method just
                // logs the timing lines.
                if (statValue != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(unique_id, uniqueId);
                    } catch (JSONException e) {
                        MJLogger.e("AdStatistics", e);
                    }
                    // Timestamps come out of the map first, so the copy loop below sees only the
                    // remaining stats.
                    adStartTime = removeLong(statValue, ad_request_duration_start);
                    adEndTime = removeLong(statValue, ad_request_duration_end);
                    imgStartTime = removeLong(statValue, img_request_duration_start);
                    imgEndTime = removeLong(statValue, img_request_duration_end);
                    // A duration is added only when both ends are positive. For example, a start
                    // of 1000 and an end of 1350 give 350; a missing start gives 0 and the
                    // duration is skipped.
                    if (adEndTime > 0 && adStartTime > 0) {
                        try {
                            jsonObject.put(ad_request_duration, adEndTime - adStartTime);   // 广告id请求时长
                        } catch (JSONException e) {
                            MJLogger.e("AdStatistics", e);
                        }
                    }
                    if (imgEndTime > 0 && imgStartTime > 0) {
                        try {
                            jsonObject.put(img_request_duration, imgEndTime - imgStartTime);  // 广告素材请求时长
                        } catch (JSONException e) {
                            MJLogger.e("AdStatistics", e);
                        }
                    }
                    // Copies every remaining non-empty stat except the two control flags
                    // send_statistics_state and app_start_over, which are bookkeeping and are not
                    // reported.
                    for (Map.Entry<String, String> entry : statValue.entrySet()) {
                        if (entry != null) {
                            MJLogger.d("AdStatistics", "key= " + entry.getKey() + " and value= " + entry.getValue());
                            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()) &&
                                    !entry.getKey().equals(send_statistics_state)
                                    && !entry.getKey().equals(app_start_over)
                                    ) {
                                try {
                                    if (isIntStatKey(entry.getKey())){
                                        jsonObject.put(entry.getKey(), toInt(entry.getValue()));
                                    } else {
                                        jsonObject.put(entry.getKey(), entry.getValue());
                                    }
                                } catch (JSONException e) {
                                    MJLogger.e("AdStatistics", e);
                                }
                            }
                        }
                    }
                    // Runs after the copy loop, so the current city id overwrites any cityid
                    // copied from the session.
                    addCommonParams(jsonObject);

                    MJLogger.v("zdxadshow", "  jsonObject  ->  "+jsonObject.toString());
                    MJLogger.d("bgstatistic","jsonObject:" + jsonObject.toString());
                    // The request is built and executed while the instance lock is still held.
                    new MojiAdStatisticsRequest(jsonObject).execute();
                }
            }
            MJLogger.d("bgstatistic","time2:" + System.currentTimeMillis());
        } catch (Exception e) {
            MJLogger.e("bgstatistic", e);
        }
    }

    /**
     * 发送开屏广告的统计
     */
    private synchronized void sendSplashStatisticsNow(String uniqueId) {
        // Synchronized like the writers, so the pooled task cannot change the splash sessions
        // while a caller thread records a stat or starts a session.
        Map<String, Map<String, String>> common;
        Map<String, String> statValue = null;
        long adStartTime ;
        long adEndTime ;
        long imgStartTime ;
        long imgEndTime ;
        long thirdStartTime;
        long thirdEndTime;

        MJLogger.d("AdStatistics", "sea--AdStatistics--splash--jsonObject--time1:" + System.currentTimeMillis());
        // An empty id or a missing session leaves statValue null, and nothing is sent.
        if (!TextUtils.isEmpty(uniqueId) && statCommon != null) {

            // Removing the splash session means that, once this has run, hasSplashEntry is false
            // for this id and later splash events for it are ignored.
            if (statCommon.containsKey(1)) {
                common = statCommon.get(1);
                if (common != null) {
                    if (common.containsKey(uniqueId)) {
                        statValue = common.remove(uniqueId);
                    }
                }
            }
            if (statValue != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(unique_id, uniqueId);
                } catch (JSONException e) {
                    MJLogger.e("AdStatistics", e);
                }
                // All six timestamps are removed here so that none of them reach the JSON as raw
                // values.
                adStartTime = removeLong(statValue, ad_request_duration_start);
                adEndTime = removeLong(statValue, ad_request_duration_end);
                imgStartTime = removeLong(statValue, img_request_duration_start);
                imgEndTime = removeLong(statValue, img_request_duration_end);
                thirdStartTime = removeLong(statValue, third_request_duration_start);
                thirdEndTime = removeLong(statValue, third_request_duration_end);
                if (adEndTime > 0 && adStartTime > 0) {
                    try {
                        jsonObject.put(ad_request_duration, adEndTime - adStartTime);   // 广告id请求时长
                    } catch (JSONException e) {
                        MJLogger.e("AdStatistics", e);
                    }
                }
                if (imgEndTime > 0 && imgStartTime > 0) {
                    try {
                        jsonObject.put(img_request_duration, imgEndTime - imgStartTime);  // 广告素材请求时长
                    } catch (JSONException e) {
                        MJLogger.e("AdStatistics", e);
                    }
                }
                // The third-party duration follows the same rule as the other two: both ends must
                // be positive, so 2000 and 2600 give 600.
                if (thirdEndTime > 0 && thirdStartTime > 0) {
                    try {
                        jsonObject.put(third_request_duration, thirdEndTime - thirdStartTime);  // 第三方开屏时长
                    } catch (JSONException e) {
                        MJLogger.e("AdStatistics", e);
                    }
                }
                // Same filter as the background sender: empty values and the two control flags are
                // dropped, and int keys are parsed with toInt.
                for (Map.Entry<String, String> entry : statValue.entrySet()) {
                    if (entry != null) {
                        MJLogger.d("AdStatistics", "key= " + entry.getKey() + " and value= " + entry.getValue());
                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()) &&
                                !entry.getKey().equals(send_statistics_state)
                                && !entry.getKey().equals(app_start_over)
                                ) {
                            try {
                                if (isIntStatKey(entry.getKey())){
                                    jsonObject.put(entry.getKey(), toInt(entry.getValue()));
                                } else {
                                    jsonObject.put(entry.getKey(), entry.getValue());
                                }

                            } catch (JSONException e) {
                                MJLogger.e("AdStatistics", e);
                            }
                        }
                    }
                }
                // cityid and carrier are added last, so the current city id replaces any stored
                // one.
                addCommonParams(jsonObject);
                MJLogger.d("AdStatistics", "sea--AdStatistics--splash--jsonObject:" + jsonObject.toString());
                new MojiAdStatisticsRequest(jsonObject).execute();
            }
        }
        MJLogger.d("AdStatistics", "sea--AdStatistics--splash--jsonObject--time2:" + System.currentTimeMillis());
    }

    private void setBgStat(String uniqueId, String statValue, String value) {
        // Writes into the background session at position 101, and only if startRequestBgAd created
        // it.
        setStat(uniqueId, 101, statValue, value);
    }

    /**
     * Adds the current city id and the carrier number from AdParamsFactory's provider. A
     * JSONException is caught and logged, which may leave the carrier out.
     */
    private void addCommonParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                jsonObject.put("cityid", getCurrentCityId());
                jsonObject.put("carrier", AdParamsFactory.getProvider(context).getNumber());
            } catch (JSONException e) {
                MJLogger.e("AdStatistics", e);
            }
        }
    }

    private void setSplashStat(String uniqueId, String statValue, String value) {
        // Writes into the splash session at position 1, and only if startRequestSplashAd created
        // it.
        setStat(uniqueId, 1, statValue, value);
    }

    /**
     * The single writer behind every setter. It writes only when the position and session already
     * exist, and an empty uniqueId or key is silently ignored. A later write to the same key
     * replaces the earlier one, so the last show_type set is the one sent.
     */
    private synchronized void setStat(String uniqueId, int adPosition, String statValue, String value) {
        try {
            if (statCommon != null && !TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(statValue)) {
                if (statCommon.containsKey(adPosition)) {
                    Map<String, Map<String, String>> stringMapMap = statCommon.get(adPosition);
                    if (stringMapMap != null && stringMapMap.containsKey(uniqueId)) {
                        Map<String, String> uniqueIdMap = stringMapMap.get(uniqueId);
                        if (uniqueIdMap != null) {
                            uniqueIdMap.put(statValue, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdStatistics", e);
        }
    }

    /**
     * Marks the splash session as backgrounded and sends it immediately. Because the send removes
     * the session, once it has run, later splash events for this id find no entry.
     */
    public void appOver(String uniqueId) {
        if (hasSplashEntry(uniqueId)) {
            setSplashStat(uniqueId, app_start_over, app_start_over_1);  // app 回到后台了
            MJLogger.d("AdStatistics", "sea--splash--statistics--appOver--state:");
            sendSplashStatistics(uniqueId);
        } else {
            MJLogger.d("AdStatistics", "sea--splash--statistics--appOver2--uniqueId:" + uniqueId);
        }
    }

    /**
     * Drops every session of every position, so stats not yet sent are discarded without being
     * posted.
     */
    public void clearData() {
        if (statCommon != null) {
            statCommon.clear();
        }
    }

    /**
     * The order matters only in that all four values must be written before sendBgStatistics,
     * which removes the session and posts what it holds.
     */
    public void endRequestBgImg(String uniqueId, long currentTimeMillis) {
        MJLogger.v("zdxadshow", "  endRequestBgImg  uniqueId->  "+uniqueId);
        setBgStat(uniqueId, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
        setBgStat(uniqueId, img_request_duration_end, String.valueOf(currentTimeMillis));
        setBgStat(uniqueId, show_type, show_type_value_1);  // 素材下载成功
        setBgStat(uniqueId, show_state, show_state_value_1);  // 展示成功
        sendBgStatistics(uniqueId);
    }

    /**
     * Records the ad id, the end time and show_type 1 but sends nothing. Common positions are
     * posted later in a batch by sendCommonStatistics.
     */
    public void endRequestCommonAd(String uniqueId, int adPosition, long currentTimeMillis, long adId) {
        setCommonAdId(uniqueId, adPosition, adId);
        setStat(uniqueId, adPosition, ad_request_duration_end, String.valueOf(currentTimeMillis));
        setStat(uniqueId, adPosition, show_type, show_type_value_1);
    }

    public void endRequestCommonImg(String uniqueId, int adPosition, long currentTimeMillis) {
        setStat(uniqueId, adPosition, img_request_duration_end, String.valueOf(currentTimeMillis));
        setStat(uniqueId, adPosition, show_type, show_type_value_1);  // 展示成功
    }

    /**
     * Records show_type "10" and the third-party end time; start and end together later give
     * third_request_duration.
     */
    public void endRequestCommonThirdAd(String uniqueId, int adPosition, long currentTimeMillis) {
        setStat(uniqueId, adPosition, show_type, addSplashEntry);
        setStat(uniqueId, adPosition, third_request_duration_end, String.valueOf(currentTimeMillis));
    }

    /**
     * Records show_type 7 and the image end time for a third-party common ad.
     */
    public void endRequestCommonThirdImg(String uniqueId, int adPosition, long currentTimeMillis) {
        setStat(uniqueId, adPosition, show_type, show_type_value_7);
        setStat(uniqueId, adPosition, img_request_duration_end, String.valueOf(currentTimeMillis));
    }

    /**
     * Three cases. State "1": record the end time and show_type 3, then send. State "0": record
     * show_type 2 and the end time, and keep the session. State "" (no session): do nothing.
     */
    public void endRequestSplashAd(String uniqueId, long currentTimeMillis) {
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--endRequestSplashAd--state:" + state);
        if (state.equals(app_start_over_1)) {
            setSplashStat(uniqueId, ad_request_duration_end, String.valueOf(currentTimeMillis));
            setSplashStat(uniqueId, show_type, show_type_value_3);   // 请求失败  show_state 肯定是0
            sendSplashStatistics(uniqueId);
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_2);
            setSplashStat(uniqueId, ad_request_duration_end, String.valueOf(currentTimeMillis));
        }
    }

    /**
     * State "1" records show_type 5 and sends; state "0" records show_type 1 and the end time for
     * a later send.
     */
    public void endRequestSplashImg(String uniqueId, long currentTimeMillis) {
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--endRequestSplashImg--state:" + state);
        if (state.equals(app_start_over_1)) {
            setSplashStat(uniqueId, img_request_duration_end, String.valueOf(currentTimeMillis));
            setSplashStat(uniqueId, show_type, show_type_value_5);  // 素材下载失败
            sendSplashStatistics(uniqueId);
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_1);
            setSplashStat(uniqueId, img_request_duration_end, String.valueOf(currentTimeMillis));
        }
    }

    public void endRequestThirdSplash(String uniqueId, long currentTimeMillis) {
        // A null id returns early, before the state lookup, so nothing is read or written.
        if (uniqueId == null) {
            return;
        }
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--endRequestThirdSplash--state:" + state);
        // State "1" records the end time and show_type "9" and sends; state "0" records show_type
        // 7 and the end time, and the session waits.
        if (state.equals(app_start_over_1)) {
            setSplashStat(uniqueId, third_request_duration_end, String.valueOf(currentTimeMillis));
            setSplashStat(uniqueId, show_type, addBgEntry);
            sendSplashStatistics(uniqueId);
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_7);
            setSplashStat(uniqueId, third_request_duration_end, String.valueOf(currentTimeMillis));
        }
    }

    /**
     * Sets show_state 0 and marks the session final, so the next batch send that removes entries
     * posts it and drops it.
     */
    public void noCommonAd(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_state, show_state_value_0);  // 展示失败
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    public void noShowCommonAd(String uniqueId, int adPosition) {
        // Only marks the session final and leaves its show_state and show_type unchanged.
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    public void noShowCommonThirdAd(String uniqueId, int adPosition) {
        // Same as noShowCommonAd: only the send state changes.
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);
    }

    public void noShowSplashAd(String uniqueId) {
        if (uniqueId == null) {
            return;
        }
        MJLogger.d("AdStatistics", "sea--splash--statistics--noShowSplashAd");
        // Sends whatever the app state is: show_state 0 with show_type 11.
        if (hasSplashEntry(uniqueId)) {
            setSplashStat(uniqueId, show_state, show_state_value_0);
            setSplashStat(uniqueId, show_type, show_type_value_11);
            sendSplashStatistics(uniqueId);
        }
    }

    public void noSplashAd(String uniqueId) {
        if (uniqueId == null) {
            return;
        }
        MJLogger.d("AdStatistics", "sea--splash--statistics--noSplashAd");
        // Reports show_type 1 together with show_state 0 and sends at once, whatever the app state
        // is.
        if (hasSplashEntry(uniqueId)) {
            setSplashStat(uniqueId, show_type, show_type_value_1);
            setSplashStat(uniqueId, show_state, show_state_value_0);  // 展示失败
            sendSplashStatistics(uniqueId);
        }
    }

    public void noSplashAdData(String uniqueId) {
        MJLogger.d("AdStatistics", "sea--splash--statistics--noSplashAd");
        // With no session the state is "" and neither branch runs. State "0" records show_type 1
        // and show_state 0 without sending.
        String state = getAppStartOverState(uniqueId);
        if (state.equals(app_start_over_1)) {    // app 回到后台了
            setSplashStat(uniqueId,show_type, show_type_value_3);  //  请求失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_1);
            setSplashStat(uniqueId, show_state, show_state_value_0);  // 展示失败
        }
    }

    public void requestBgError(String uniqueId, String errorMsg) {
        MJLogger.v("zdxadshow", "  requestBgError  uniqueId->  "+uniqueId);
        // errorMsg is stored as show_type. Since show_type is an int key, the sender parses it
        // with toInt, and any non-numeric text is sent as 0.
        if (hasBgEntry(uniqueId)) {
            setBgStat(uniqueId, show_type, errorMsg);
            setBgStat(uniqueId, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
            setBgStat(uniqueId,show_state, show_state_value_0);  // 显示失败
            sendBgStatistics(uniqueId);
        }
    }

    /**
     * There is no existence check here; with no background session, each setter and the send
     * simply do nothing.
     */
    public void requestBgImgFail(String uniqueId) {
        MJLogger.v("zdxadshow", "   requestBgImgFail  uniqueId-> "+uniqueId);
        setBgStat(uniqueId, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
        setBgStat(uniqueId, show_type, show_type_value_3);  // 请求失败
        setBgStat(uniqueId, show_state, show_state_value_0);  // 显示失败
        sendBgStatistics(uniqueId);
    }

    /**
     * Each common failure sets its show_type and marks the session final, so the next
     * sendCommonStatistics(adPosition, true) posts the session and then removes it.
     */
    public void requestCommonAdFail(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_type, show_type_value_3);   // 请求失败 show_state 还是 0
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    /**
     * Timeout uses show_type 6; show_state stays at the default 0 set by startRequestCommonAd.
     */
    public void requestCommonAdTimeOut(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_type, show_type_value_6);   // 超时 show_state 还是 0
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    public void requestCommonImgFail(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_type, show_type_value_5);  // 素材下载失败
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    /**
     * Third-party ad failure uses show_type 8 and marks the session final.
     */
    public void requestCommonThirdAdFail(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_type, show_type_value_8);
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);
    }

    /**
     * Third-party image failure reuses show_type 11 and marks the session final.
     */
    public void requestCommonThirdImgFail(String uniqueId, int adPosition) {
        setStat(uniqueId, adPosition, show_type, show_type_value_11);
        setStat(uniqueId, adPosition, send_statistics_state, send_stat_state_value_1);
    }

    public void requestSplashAdFail(String uniqueId) {
        // State "1" records show_type 3 and sends; state "0" keeps show_type 2 as an intermediate
        // value. Without a session, nothing happens.
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--requestSplashAdFail--state:" + state+"---sessionId:"+uniqueId);
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId,show_type, show_type_value_3);  //  请求失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_2);   // 请求中 属于中间状态，不发送统计
        }
    }

    public void requestSplashAdTimeOut(String uniqueId){
        // Same branching as requestSplashAdFail, except that in the foreground the session records
        // show_type 6 instead of 2.
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--requestSplashAdFail--state:" + state+"---sessionId:"+uniqueId);
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId,show_type, show_type_value_3);  //  请求失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_6);   // 超时
        }
    }

    public void requestSplashImgFail(String uniqueId) {
        // Backgrounded sessions are sent with show_type 5; foreground sessions keep waiting with
        // show_type 4.
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--requestSplashImgFail--state:" + state);
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId,show_type, show_type_value_5);  //  素材下载失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, show_type_value_4);   // app 在前台，素材下载中 不发送统计
        }
    }

    public void requestSplashThirdFail(String uniqueId) {
        if (uniqueId == null) {
            return;
        }
        // State "1" records show_type "10" and sends; state "0" records show_type "9". The error
        // message is not stored by this overload.
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--requestSplashThirdFail--state:" + state);
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId, show_type, addSplashEntry);  //  第三方开屏 请求失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, addBgEntry);
        }
    }

    /**
     * The synchronized helpers it calls take the same lock again, which Java's reentrant monitors
     * allow, so the flag write and the send run as one step for other threads.
     */
    public synchronized void sendBgStat(String uniqueId) {
        MJLogger.v("zdxadshow", "  sendBgStat  uniqueId->  "+uniqueId);
        setBgStat(uniqueId, send_statistics_state, send_stat_state_value_1);   //  stat发了
        sendBgStatistics(uniqueId);
    }

    /**
     * 发送普通广告的统计
     *
     * @param adPosition 广告位
     * @param isRemove   已发送完毕的条目是否移除
     */
    public synchronized void sendCommonStatistics(int adPosition, boolean isRemove) {
        // For one position, posts every session that passes the city check. Sessions whose city
        // check fails are neither sent nor removed. A session that is sent but not removed is
        // posted again on the next call.
        try {
            if (statCommon != null && statCommon.containsKey(adPosition)) {
                Map<String, Map<String, String>> common = statCommon.get(adPosition);
                if (common != null && !common.isEmpty()) {
                    Iterator<Map.Entry<String, Map<String, String>>> it = common.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Map<String, String>> entry = it.next();
                        // Skips null entries, empty ids and empty stat maps.
                        if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                            String uniqueId = entry.getKey();
                            Map<String, String> statValue = entry.getValue();
                            if (statValue == null || statValue.isEmpty()) {
                                continue;
                            }
                            String cityIdStr = statValue.get(cityid);
                            // 只有这几个广告位需要判断城市
                            boolean needCidValidate = needsCityFilter(adPosition);
                            // Reads as (needs filter AND stored cityid matches the current city)
                            // OR no filter needed. For example, position 307 with a stored "5"
                            // while the current city is 8 is skipped; position 1001 is always
                            // sent.
                            if (needCidValidate && !TextUtils.isEmpty(cityIdStr) && cityIdStr.equals(String.valueOf(getCurrentCityId())) || !needCidValidate) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put(unique_id, uniqueId);
                                } catch (JSONException e) {
                                    MJLogger.e("AdStatistics", e);
                                }
                                long adStartTime = 0 ;
                                long adEndTime =0 ;
                                long imgStartTime =0 ;
                                long imgEndTime = 0;
                                long thirdStartTime = 0;
                                long thirdEndTime = 0;
                                // Timestamps are parsed with toLong into local variables instead
                                // of being copied. Every other non-empty key except
                                // send_statistics_state is copied, with int keys parsed.
                                for (Map.Entry<String, String> m_entry : statValue.entrySet()) {
                                    if (m_entry != null) {
                                        MJLogger.d("AdStatistics", "sea--AdStatistics--common--key= " + m_entry.getKey() + " and value= " + m_entry.getValue());
                                        // 取出各开始/结束时间，其余字段直接放入统计
                                        if (!TextUtils.isEmpty(m_entry.getKey()) && !TextUtils.isEmpty(m_entry.getValue()) &&
                                                !m_entry.getKey().equals(send_statistics_state)) {
                                            if (m_entry.getKey().equals(ad_request_duration_start)) {
                                                adStartTime = toLong(m_entry.getValue());
                                            } else if (m_entry.getKey().equals(ad_request_duration_end)) {
                                                adEndTime = toLong(m_entry.getValue());
                                            } else if (m_entry.getKey().equals(img_request_duration_start)) {
                                                imgStartTime = toLong(m_entry.getValue());
                                            } else if (m_entry.getKey().equals(img_request_duration_end)) {
                                                imgEndTime = toLong(m_entry.getValue());
                                            }  else if (m_entry.getKey().equals(third_request_duration_start)) { // 第三方开屏
                                                thirdStartTime = toLong(m_entry.getValue());
                                            } else if (m_entry.getKey().equals(third_request_duration_end)) {// 第三方开屏
                                                thirdEndTime = toLong(m_entry.getValue());
                                            } else {
                                                try {
                                                    if (isIntStatKey(m_entry.getKey())) {
                                                        jsonObject.put(m_entry.getKey(), toInt(m_entry.getValue()));
                                                    } else {
                                                        jsonObject.put(m_entry.getKey(), m_entry.getValue());
                                                    }
                                                } catch (JSONException e) {
                                                    MJLogger.e("AdStatistics", e);
                                                }
                                            }
                                        }
                                    }
                                }
                                // A duration needs both ends positive; for example, a start of
                                // 10000 and an end of 10400 give ad_request_duration 400.
                                if (adEndTime > 0 && adStartTime > 0) {
                                    try {
                                        jsonObject.put(ad_request_duration, adEndTime - adStartTime);
                                    } catch (JSONException e) {
                                        MJLogger.e("AdStatistics", e);
                                    }
                                }
                                if (imgEndTime > 0 && imgStartTime > 0) {
                                    try {
                                        jsonObject.put(img_request_duration, imgEndTime - imgStartTime);
                                    } catch (JSONException e) {
                                        MJLogger.e("AdStatistics", e);
                                    }
                                }
                                // 第三方开屏
                                if (thirdEndTime > 0 && thirdStartTime > 0) {
                                    try {
                                        jsonObject.put(third_request_duration, thirdEndTime - thirdStartTime);
                                    } catch (JSONException e) {
                                        MJLogger.e("AdStatistics", e);
                                    }
                                }
                                // A final session is removed only when isRemove is true. A session
                                // that is not final is removed once more than 5500 ms have passed
                                // since adStartTime; for example, a start of 10000 checked at
                                // 16000 is dropped, while one checked at 14000 is kept. A missing
                                // start reads as 0, which makes the difference large, so the entry
                                // is removed.
                                String sendState = statValue.get(send_statistics_state);  // send_state
                                if (!TextUtils.isEmpty(sendState) && sendState.equals(send_stat_state_value_1)) {
                                    if (isRemove) {
                                        // Removal goes through the iterator, the way a HashMap
                                        // allows entries to be removed during iteration.
                                        it.remove();
                                    }
                                } else {
                                    if (System.currentTimeMillis() - adStartTime > 5500) {
                                        it.remove();
                                    }
                                }
                                try {
                                    // Only carrier is added here; the cityid recorded when the
                                    // session started is kept and sent as a number.
                                    jsonObject.put("carrier", AdParamsFactory.getProvider(context).getNumber());
                                } catch (JSONException e) {
                                    MJLogger.e("AdStatistics", e);
                                }
                                MJLogger.d("AdStatistics", "sea--AdStatistics--common--jsonObject:" + jsonObject.toString() + "--adPosition:" + AdCommonInterface.AdPosition.valueOf(adPosition));
                                // Each session becomes its own request, executed while the
                                // instance lock is held.
                                new MojiAdStatisticsRequest(jsonObject).execute();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdStatisticsRequest", e);
        }
    }

    private boolean needsCityFilter(int adPosition) {
        // Positions in this list are sent only when their stored cityid matches the current city;
        // every other position skips the check.
        return adPosition == 307 ||
                adPosition == 306 ||
                adPosition == 311 ||
                adPosition == 310 ||
                adPosition == 302 ||
                adPosition == 303 ||
                adPosition == 304 ||
                adPosition == 207 ||
                adPosition == 208 ||
                adPosition == 203 ||
                adPosition == 204 ||
                adPosition == 205 ||
                adPosition == 4007 ||
                adPosition == 207 ||
                adPosition == 102;
    }


    /**
     * 发送开屏广告的统计，在主线程调用时切到线程池执行
     */
    public synchronized void sendSplashStatistics(final String uniqueId) {
        // Calls from the main thread are moved to the pool to keep network setup off it. The
        // pooled send then takes the lock again itself.
        try {
            // Off the main thread, the send runs inline on the caller's thread, so the session is
            // already removed when this method returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                MJPools.executeWithMJThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        sendSplashStatisticsNow(uniqueId);
                    }
                });
            } else {
                sendSplashStatisticsNow(uniqueId);
            }
        } catch (Exception e) {
            MJLogger.e("AdStatisticsRequest", e);
        }
    }

    public void setBgAdId(String uniqueId, long adId) {
        MJLogger.v("zdxadshow", "   setBgAdId  uniqueId-> "+uniqueId+"  id-> "+adId);
        // The ad id is stored as a decimal string and sent as a string, because ad_id is not an
        // int key.
        setBgStat(uniqueId, ad_id, String.valueOf(adId));
    }

    public void setBgImgEndTime(String uniqueId, long time) {
        MJLogger.v("zdxadshow", "   requestBgImgFail  uniqueId-> "+uniqueId);
        // Stores only the end time; the image duration is computed when the background session is
        // sent.
        setBgStat(uniqueId, img_request_duration_end, String.valueOf(time));
    }

    public void setBgShowType(String uniqueId, String showType) {
        MJLogger.v("zdxadshow", " setBgShowType   uniqueId->  "+uniqueId+"   showType -> "+showType);
        // showType must be non-null, because equals is called on it after the write.
        setBgStat(uniqueId, show_type, showType);
        // show_state 1 goes with show types 1, 5, 6, 7 and 8, and show_state 0 with any other
        // value; for example "3" gives show_state 0.
        if(showType.equals(show_type_value_1)||
                showType.equals(show_type_value_5)||
                showType.equals(show_type_value_6)||
                showType.equals(show_type_value_7)||
                showType.equals(show_type_value_8)) {
            setBgStat(uniqueId, show_state, show_state_value_1);
        } else {
            setBgStat(uniqueId, show_state, show_state_value_0);
        }
    }

    public void setCommonAdId(String uniqueId, int adPosition, long adId) {
        // Writes ad_id into the session at the given position, and only if that session already
        // exists.
        setStat(uniqueId, adPosition, ad_id, String.valueOf(adId));
    }

    public void setRequestBgEndTime(String uniqueId, long time) {
        MJLogger.v("zdxadshow", "   setRequestBgEndTime  uniqueId-> "+uniqueId);
        // Stores the background request end time, which sendBgStatistics pairs with the start time
        // to compute ad_request_duration.
        setBgStat(uniqueId, ad_request_duration_end, String.valueOf(time));
    }

    public void setSplashAdId(String uniqueId, long parseLong) {
        MJLogger.d("AdStatistics", "sea--splash--statistics--setSplashAdId");
        // The parameter is stored as a decimal string under ad_id.
        setSplashStat(uniqueId, ad_id, String.valueOf(parseLong));
    }

    public void showCommonAd(String sessionId, int adPosition) {
        // Marks the session shown and final, so the next batch send that removes entries posts it
        // and drops it.
        setStat(sessionId, adPosition, show_state, show_state_value_1);
        setStat(sessionId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    public void showCommonThirdAd(String sessionId, int adPosition) {
        // Same writes as showCommonAd: show_state 1 and the final send state.
        setStat(sessionId, adPosition, show_state, show_state_value_1);
        setStat(sessionId, adPosition, send_statistics_state, send_stat_state_value_1);   //  开始数据已经统计完毕
    }

    public void showLocalSplash(String uniqueId) {
        if (uniqueId == null) {
            return;
        }
        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--showLocalSplash--state:" + state);
        // Only show_state changes here; show_type keeps its last value, which is 3 if nothing
        // changed it after startRequestSplashAd.
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId,show_state, show_state_value_1);  // 显示成功
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId,show_state, show_state_value_1);  // 显示成功
        }
    }

    public void showSplashAd(String uniqueId) {
        if (uniqueId == null) {
            return;
        }
        MJLogger.d("AdStatistics", "sea--splash--statistics--showSplashAd"+":"+uniqueId);
        // Sets show_type 1 and show_state 1 and sends at once, whatever the app state is.
        if (hasSplashEntry(uniqueId)) {
                setSplashStat(uniqueId, show_type, show_type_value_1);
                setSplashStat(uniqueId, show_state, show_state_value_1);
                sendSplashStatistics(uniqueId);
        }
    }

    public void showThirdSplashAd(String uniqueId) {  // 第三方开屏  统计
        if (uniqueId == null) {
            return;
        }
        MJLogger.d("AdStatistics", "sea--splash--statistics--showThirdSplashAd");
        // Third-party splash shows are reported with show_type 7 and show_state 1 and sent at
        // once.
        if (hasSplashEntry(uniqueId)) {
                setSplashStat(uniqueId, show_type, show_type_value_7);
                setSplashStat(uniqueId, show_state, show_state_value_1);
                sendSplashStatistics(uniqueId);
            }
    }

    public void startRequestBgAd(String sessionId, int adPosition, long currentTimeMillis) {
        // Only position 101 starts a background session; any other position is ignored. The entry
        // is created first because every setter needs it to exist.
        if (adPosition == 101) {
            addBgStartEntry(sessionId);
            setBgStat(sessionId, position, String.valueOf(adPosition));
            setBgStat(sessionId, ad_request_duration_start, String.valueOf(currentTimeMillis));
            setBgStat(sessionId, send_statistics_state, send_stat_state_value_0);   //  开始数据还没统计完毕
            setBgStat(sessionId, show_state, show_state_value_0);   // 默认就是展示失败
        }
    }

    public void startRequestBgImg(String uniqueId, long time) {
        MJLogger.v("zdxadshow", "   startRequestBgImg  uniqueId-> "+uniqueId);
        // Resets the send state to "0" so the background session is no longer final.
        setBgStat(uniqueId, img_request_duration_start, String.valueOf(time));
        setBgStat(uniqueId, send_statistics_state, send_stat_state_value_0);   //  开始数据还没统计完毕
    }

    public void startRequestCommonAd(String sessionId, int adPosition, long currentTimeMillis) {
        // Only the listed positions get a session; for others, every later common call does
        // nothing. Defaults: show_state 0, show_type 2, and send state "0", plus the city at start
        // time, which the city check compares against at send time.
        if (adPosition == 307
                || adPosition == 306
                || adPosition == 311
                || adPosition == 310
                || adPosition == 302
                || adPosition == 303
                || adPosition == 304
                || adPosition == 301
                || adPosition == 207
                || adPosition == 208
                || adPosition == 203
                || adPosition == 204
                || adPosition == 205
                || adPosition == 1001
                || adPosition == 1009
                || adPosition == 5004
                || adPosition == 102
                || adPosition == 1031
                || adPosition == 1033
                || adPosition == 3003) {
            addStatEntry(sessionId, adPosition);
            setStat(sessionId, adPosition, position, String.valueOf(adPosition));
            setStat(sessionId, adPosition, ad_request_duration_start, String.valueOf(currentTimeMillis));
            setStat(sessionId, adPosition, send_statistics_state, send_stat_state_value_0);   //  开始数据还没统计完毕
            setStat(sessionId, adPosition, show_state, show_state_value_0);   // 默认就是展示失败
            setStat(sessionId, adPosition, show_type, show_type_value_2);   // 默认就是请求中
            setStat(sessionId, adPosition, cityid, String.valueOf(getCurrentCityId()));                       //放入统计

        }
    }

    public void startRequestCommonImg(String uniqueId, int adPosition, long time) {
        // Stores the image start time and sets show_type 4 for the common session.
        setStat(uniqueId, adPosition, img_request_duration_start, String.valueOf(time));
        setStat(uniqueId, adPosition, show_type, show_type_value_4);   // 素材下载中
    }

    public void startRequestCommonThirdAd(String uniqueId, int adPosition, long time) {
        // Third-party common requests record show_type "9" together with the third-party start
        // time.
        setStat(uniqueId, adPosition, show_type, addBgEntry);
        setStat(uniqueId, adPosition, third_request_duration_start, String.valueOf(time));
    }

    public void startRequestCommonThirdImg(String uniqueId, int adPosition, long time) {
        // Third-party common image requests record show_type "10" together with the image start
        // time.
        setStat(uniqueId, adPosition, show_type, addSplashEntry);
        setStat(uniqueId, adPosition, img_request_duration_start, String.valueOf(time));
    }

    public void startRequestSplashAd(String uniqueId, int adPosition, long currentTimeMillis, boolean onBecomeActive) {
        // Only position 1 starts a splash session. show_type starts at 3, so a session
        // backgrounded by appOver before any later event is sent with show_type 3. app_start_over
        // "0" makes the later events take their foreground branch.
        if (adPosition == 1) {
            addSplashStartEntry(uniqueId);
            setSplashStat(uniqueId, position, String.valueOf(adPosition));
            setSplashStat(uniqueId, ad_request_duration_start, String.valueOf(currentTimeMillis));
            setSplashStat(uniqueId, app_start_over, app_start_over_0);  // app 进入系统，当然没有回到后台了
            setSplashStat(uniqueId, show_state, show_state_value_0);   // 默认就是展示失败
            setSplashStat(uniqueId, show_type, show_type_value_3);
            setSplashStat(uniqueId, splash_becomeActive_request, onBecomeActive ? splash_becomeActive_value_1 : splash_becomeActive_value_0);
        }
    }

    public void startRequestSplashImg(String uniqueId, long time) {
        MJLogger.d("AdStatistics", "sea--splash--statistics--startRequestSplashImg");
        // Stores the image start time and sets show_type 5 until an end or failure event replaces
        // it.
        setSplashStat(uniqueId, img_request_duration_start, String.valueOf(time));
        setSplashStat(uniqueId, show_type, show_type_value_5);
    }

    public void startRequestThirdSplash(String uniqueId, long time) {
        MJLogger.d("AdStatistics", "sea--splash--statistics--startRequestThirdSplash");
        // Stores the third-party start time and sets show_type "9" until an end or failure event
        // replaces it.
        setSplashStat(uniqueId, third_request_duration_start, String.valueOf(time));
        setSplashStat(uniqueId, show_type, addBgEntry);
    }

    public void endRequestCommonAd(String uniqueId, int adPosition, long currentTimeMillis) {
        // Same as the overload above without setting ad_id.
        setStat(uniqueId, adPosition, ad_request_duration_end, String.valueOf(currentTimeMillis));
        setStat(uniqueId, adPosition, show_type, show_type_value_1);
    }

    public void requestSplashThirdFail(String uniqueId, String errorMessage) {
        if (uniqueId == null) {
            return;
        }
        // The message is stored before the state check, so it is also kept in the foreground case
        // and sent later as a string.
        setSplashStat(uniqueId, error_msg, errorMessage);

        String state = getAppStartOverState(uniqueId);
        MJLogger.d("AdStatistics", "sea--splash--statistics--requestSplashThirdFail--state:" + state);
        if (state.equals(app_start_over_1)) {  // app 回到后台了
            setSplashStat(uniqueId, show_type, addSplashEntry);  //  第三方开屏 请求失败
            sendSplashStatistics(uniqueId);   //发送统计
        } else if (state.equals(app_start_over_0)) {
            setSplashStat(uniqueId, show_type, addBgEntry);
        }
    }

    public void sendCommonStatistics(final int adPosition) {
        // Queues a pooled send that removes final sessions and returns without waiting for it.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                sendCommonStatistics(adPosition,true);
            }
        });
    }
}
