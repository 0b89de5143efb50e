/*
 * Reads and writes app-wide settings, account identifiers, ad and splash switches and the current
 * area. Each typed getter and setter here maps onto the inherited key-value methods of
 * BaseProcessSafePreference. Keys come from two enums: the public KeyConstant, and a private set
 * used only by getCurrentArea, setCurrentArea and transferCurrentCity. Getters supply a default
 * when a key is absent, and several derive their result: language falls back to the system
 * language, units follow the language while KEY_UNIT is true, and login state needs both session
 * id and sns id. logout removes the three credentials, after which isLogin returns false.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Random;

/**
 * Chooses keys, defaults and derived values only; the actual storage is done by the inherited
 * getString/setString family, in the store named by getPreferenceName and opened with the mode
 * from getFileMode.
 */
public final class ProcessPrefer extends BaseProcessSafePreference {

    /**
     * Keys for the persisted current area. Being private, they can only be written through
     * setCurrentArea or transferCurrentCity, so the validity rule checked there guards every
     * write. CURRENT_AREA_ID holds the single-int form that transferCurrentCity reads.
     */
    private enum PrivateKey implements IPreferKey {
        CURRENT_AREA_IS_LOCATION, CURRENT_AREA_CITY_ID, CURRENT_AREA_ID_INTERNAL_ID, CURRENT_AREA_NAME, CURRENT_AREA_STREET, CURRENT_AREA_TIME, CURRENT_AREA_IS_FOOTSTEP, CURRENT_AREA_INDEX, CURRENT_AREA_ID
    }

    /**
     * Public keys, many with accessors below; since the enum is public, callers can also pass
     * these keys to the inherited typed methods directly.
     */
    public enum KeyConstant implements IPreferKey {
        IMEI,
        UID,
        SNS_SESSION,
        CHANNEL,
        DEVELOP_CHANNEL,
        DEVELOP_SPLASH_TIME,
        DEVELOP_SPLASH_LOCAL,
        DEVELOP_DAY_OR_NIGHT,
        VERSION, Build,
        CURRENT_AREA_INDEX,
        SKIN_ID,
        HOUR24, WIND_UNIT, AW_BACK,
        KEY_SETTING_CURRENT_LANGUAGE, KEY_SETTING_VOICE_LANGUAGE, KEY_UNIT_TEMPERATURE, KEY_UNIT_PRESSURE, KEY_UNIT_SPEED, KEY_UNIT,
        PUSH_SWITCH,

        SESSION_ID, SNS_ID, ACCESS_TOKEN,
        IS_VIP, IS_FREE_AD, USER_ID, UAID, UAID_REG_TIME, CLIENT_ID,
        SM_ID, MOBILE,

        NEED_DELETE, SHORT_DATA_UPDATE_STATUS, V5_CITY_OPERATED, KEY_START_UPDATE_TIME, KEY_END_UPDATE_TIME, KEY_UPDATE_INTERVAL, WEATHER_UPDATE_FAIL_TIME, USER_HAS_SCROLL, REG_TIME, GET_PUSH_LOCK,
        VIP_FRAME_STATS, VIP_FRAME_URL, VIP_FRAME_TAG_URL, LORVATEC_STATUS, SERVER_TIMESTAMP,
        COLLECTION_PIC_NEW, COLLECTION_FIRST_SUCCESS, INTEREST_AREA_SHOW, TABWEATHER_BOTTOM_FEED, TABWEATHER_TOP_FEED,
        AUTOUPDATE_USE_WIDGET, AUTOUPDATE_USE_NOTIFY, SKINSHOP_OFFLINE,
        DISABLE_XPOSED, INSTALL_FROM_UID, INSTALL_FROM_SNS_ID, INSTALL_FROM_C_SRC,
        ONE_CLICK_LOGIN,
        EVENT_AD_NET_REQ_VAL, EVENT_AD_NET_RANDOM,
        MOJI_DOMAINS, ADLOG_HTTPS,
        THIRD_ALERT_APP, THIRD_ALERT_H5,
        H5_ALERT_METHOD, H5_ALERT_FREQ,
        PUSH_AHEAD_TIME,
        H5_AGREEMENT_URLS, H5_AGREEMENT_DOMAIN_S, APP_AGREEMENT__LIST, CLEAR_AGREEMENT_TIME,
        ORIGINAL_PID, OPEN_OAID, OPEN_VAID, OPEN_AAID,
        REG_ANDROID_INFO_HASH,
        FEEDS_INSERT_RECOMMEND, FEEDS_INSERT_OTHER, FEEDS_INSERT_URL,
        CHECK_LOCK_TIME, SPLASH_FROM_BACKGROUND_TAG, SPLASH_HOT_START_INTERVAL_TIME, SPLASH_SDK_ALLOWANCE_TIME
        , AD_UA_WITHOUT_VERSIONCODE, UPLOAD_LARGE_XLOG,
        STORAGE_PERMISSION_DIALOG_TIME_STAMP,STORAGE_PERMISSION_DIALOG_SHOW_NUMBER,
        DISABLE_TT_LOCATION, DISABLE_GDT_LOCATION,DISABLE_BAIDU_LOCATION, DISABLE_HTTP_IMEI,
        DISABLE_TT_DEVICEID, DISABLE_GDT_DEVICEID,DISABLE_BAIDU_DEVICEID,
        SPLASH_AD_SHADE_STATUS
    }

    /**
     * Takes the application context from AppDelegate, so an instance can be made where no Context
     * is at hand.
     */
    public ProcessPrefer() {
        this(AppDelegate.getAppContext());
    }

    public ProcessPrefer(Context context) {
        super(context, true);
    }

    //set********************************************** access token 、session id、sns id需要用空替换“null”**************************************************************/
    public void setAccessToken(String access_token) {
        // Only the exact four-character text is mapped to empty; a Java null passes through
        // unchanged, because "null".equals(null) is false.
        access_token = "null".equals(access_token) ? "" : access_token;
        setString(KeyConstant.ACCESS_TOKEN, access_token);
    }

    public void setCurrentLanguage(String string) {
        setString(KeyConstant.KEY_SETTING_CURRENT_LANGUAGE, string);
    }

    public void setVoiceLanguage(String string) {
        setString(KeyConstant.KEY_SETTING_VOICE_LANGUAGE, string);
    }

    public void setCurrentUnitTemperature(String string) {
        setString(KeyConstant.KEY_UNIT_TEMPERATURE, string);
    }

    public void setCurrentUnitSpeed(String string) {
        setString(KeyConstant.KEY_UNIT_SPEED, string);
    }

    public void setCurrentUnitPressure(String string) {
        setString(KeyConstant.KEY_UNIT_PRESSURE, string);
    }

    /**
     * True makes every unit getter ignore the stored temperature, speed and pressure names and
     * derive units from the language; false makes them read those stored names.
     */
    public void setCurrentUnit(boolean string) {
        setBoolean(KeyConstant.KEY_UNIT, string);
    }

    public void setIsVip(boolean isVip) {
        setBoolean(KeyConstant.IS_VIP, isVip);
    }

    public void setIsFreeAd(boolean isFreeAd) {
        setBoolean(KeyConstant.IS_FREE_AD, isFreeAd);
    }

    public void setUserID(String string) {
        setString(KeyConstant.USER_ID, string);
    }

    public void setUAID(String string) {
        setString(KeyConstant.UAID, string);
    }

    public void setUAIDRegTime(long time) {
        setLong(KeyConstant.UAID_REG_TIME, time);
    }

    public void setClientId(String client_id) {
        setString(KeyConstant.CLIENT_ID, client_id);
    }

    public void setSMID(String smid) {
        setString(KeyConstant.SM_ID, smid);
    }

    public void setMobile(String mobile) {
        setString(KeyConstant.MOBILE, mobile);
    }

    public void setSessionId(String session_id) {
        // Same literal-text mapping as setAccessToken, so an id sent as the text null is stored as
        // empty.
        session_id = "null".equals(session_id) ? "" : session_id;
        setString(KeyConstant.SESSION_ID, session_id);
    }

    public void setSnsId(String sns_id) {
        // Same mapping as setSessionId; isLogin needs this value non-empty after normalisation.
        sns_id = "null".equals(sns_id) ? "" : sns_id;
        setString(KeyConstant.SNS_ID, sns_id);
    }

    /**
     * Stored as an int rather than a boolean; isScrollWeather returns 1 while the key is absent.
     */
    public void setIsScrollWeather(int isScroll) {
        setInt(KeyConstant.USER_HAS_SCROLL, isScroll);
    }

    public void setUpdateInterval(float interval) {
        setFloat(KeyConstant.KEY_UPDATE_INTERVAL, interval);
    }

    public void setWeatherUpdateFailTime(int time) {
        setInt(KeyConstant.WEATHER_UPDATE_FAIL_TIME, time);
    }

    public void setVipFrameStats(boolean isVip) {
        setBoolean(KeyConstant.VIP_FRAME_STATS, isVip);
    }

    public void setVipFrameUrl(String url) {
        setString(KeyConstant.VIP_FRAME_URL, url);
    }

    public void setVipFrameTagUrl(String url) {
        setString(KeyConstant.VIP_FRAME_TAG_URL, url);
    }

    public void setGetPushLock(boolean getpushLock) {
        setBoolean(KeyConstant.GET_PUSH_LOCK, getpushLock);
    }

    public void setLorvatecStatus(boolean lorvatecOpen) {
        setBoolean(KeyConstant.LORVATEC_STATUS, lorvatecOpen);
    }

    public void setRegTime(long time) {
        setLong(KeyConstant.REG_TIME, time);
    }

    public void setServerTimestamp(long timestamp) {
        setLong(KeyConstant.SERVER_TIMESTAMP, timestamp);
    }

    /**
     * Stored as given; getShortDataUpdateStatus returns true until something has been stored.
     */
    public void setShortDataUpdateStatus(boolean dataUpdateFail) {
        setBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, dataUpdateFail);
    }

    public void setTopFeedTime(long time) {
        setLong(KeyConstant.TABWEATHER_TOP_FEED, time);
    }

    public void setBottomFeedDay(int day) {
        setInt(KeyConstant.TABWEATHER_BOTTOM_FEED, day);
    }

    public void setAutoUpdateUseWidget(boolean autoUpdateUseWidget) {
        setBoolean(KeyConstant.AUTOUPDATE_USE_WIDGET, autoUpdateUseWidget);
    }

    public void setAutoUpdateUseNotify(boolean autoUpdateUseNotify) {
        setBoolean(KeyConstant.AUTOUPDATE_USE_NOTIFY, autoUpdateUseNotify);
    }

    public void setSkinShopOffline(boolean autoUpdateOffline) {
        setBoolean(KeyConstant.SKINSHOP_OFFLINE, autoUpdateOffline);
    }

    public void setOriginalPid(String originalPid) {
        setString(KeyConstant.ORIGINAL_PID, originalPid);
    }

    public void setOpenOAID(String oaid) {
        setString(KeyConstant.OPEN_OAID, oaid);
    }

    public void setIdHash(int hash) {
        setInt(KeyConstant.REG_ANDROID_INFO_HASH, hash);
    }

    public void setInsertFeedsRecommend(boolean isInsert) {
        setBoolean(KeyConstant.FEEDS_INSERT_RECOMMEND, isInsert);
    }

    public void setInsertFeedsOther(boolean isInsert) {
        setBoolean(KeyConstant.FEEDS_INSERT_OTHER, isInsert);
    }

    public void setFeedsInsertUrl(String url) {
        setString(KeyConstant.FEEDS_INSERT_URL, url);
    }

    public void setDisableXposed(boolean isXposed) {
        setBoolean(KeyConstant.DISABLE_XPOSED, isXposed);
    }

    /**
     * Stamps the current wall-clock time in milliseconds; getCheckLockTime returns 0 until this is
     * first called.
     */
    public void setCheckLockTime() {
        setLong(KeyConstant.CHECK_LOCK_TIME, System.currentTimeMillis());
    }

    public void setSplashFromBackgroundTag(boolean tag) {
        setBoolean(KeyConstant.SPLASH_FROM_BACKGROUND_TAG, tag);
    }

    public void setSplashHotStartIntervalTime(int time) {
        setInt(KeyConstant.SPLASH_HOT_START_INTERVAL_TIME, time);
    }

    public void setSplashSdkAllowanceTime(int time) {
        setInt(KeyConstant.SPLASH_SDK_ALLOWANCE_TIME, time);
    }

    public void setAdSplashShadeStats(int stats) {
        setInt(KeyConstant.SPLASH_AD_SHADE_STATUS, stats);
    }

    /**
     * Stores the threshold that eventADNetRequest compares its persisted random number against.
     */
    public void setADNetPercent(int percent) {
        setInt(KeyConstant.EVENT_AD_NET_REQ_VAL, percent);
    }
    public void setADLogHttps(boolean isHttps) {
        setBoolean(KeyConstant.ADLOG_HTTPS, isHttps);
    }

    public void setThirdAlertApp(boolean isAlert) {
        setBoolean(KeyConstant.THIRD_ALERT_APP, isAlert);
    }

    public void setThirdAlertH5(boolean isAlert) {
        setBoolean(KeyConstant.THIRD_ALERT_H5, isAlert);
    }

    public void setH5AlertMethod(boolean isAlert) {
        setBoolean(KeyConstant.H5_ALERT_METHOD, isAlert);
    }

    public void setH5AlertFreq(boolean isAlert) {
        setBoolean(KeyConstant.H5_ALERT_FREQ, isAlert);
    }

    public void setOneClickLogin(boolean isClick) {
        setBoolean(KeyConstant.ONE_CLICK_LOGIN, isClick);
    }

    public void setPushAheadTime(String time) {
        setString(KeyConstant.PUSH_AHEAD_TIME, time);
    }

    public void setUploadLargeLog(int size) {
        setInt(KeyConstant.UPLOAD_LARGE_XLOG, size);
    }

    public void setMJDomains(String domains) {
        setString(KeyConstant.MOJI_DOMAINS, domains);
    }

    public void setStorageDialogTimeStamp(long timestamp) {
        setLong(KeyConstant.STORAGE_PERMISSION_DIALOG_TIME_STAMP, timestamp);
    }

    public void setStorageDialogShowNumber(int number) {
        setInt(KeyConstant.STORAGE_PERMISSION_DIALOG_SHOW_NUMBER, number);
    }

    public void setDisableBaiduLocation(boolean disable){
        setBoolean(KeyConstant.DISABLE_BAIDU_LOCATION, disable);
    }

    public void setDisableTTLocation(boolean disable) {
        setBoolean(KeyConstant.DISABLE_TT_LOCATION, disable);
    }

    public void setDisableGDTLocation(boolean disable) {
        setBoolean(KeyConstant.DISABLE_GDT_LOCATION, disable);
    }

    public void setDisableHttpImei(boolean disable){
        setBoolean(KeyConstant.DISABLE_HTTP_IMEI, disable);
    }

    public void setDisableGDTDeviceID(boolean disable) {
        setBoolean(KeyConstant.DISABLE_GDT_DEVICEID, disable);
    }

    public void setDisableTTDeviceID(boolean disable) {
        setBoolean(KeyConstant.DISABLE_TT_DEVICEID, disable);
    }

    public void setDisableBaiduDeviceID(boolean disable) {
        setBoolean(KeyConstant.DISABLE_BAIDU_DEVICEID, disable);
    }

    /**
     * Removing the keys rather than storing empty strings lets the getters fall back to their ""
     * defaults; with SESSION_ID gone, isLogin returns false.
     */
    public void logout() {
        remove(KeyConstant.SNS_ID);
        remove(KeyConstant.SESSION_ID);
        remove(KeyConstant.ACCESS_TOKEN);
        MJLogger.i("ProcessPrefer", "clear session and snsid success in Process Prefer");
    }

    //get ********************************************** access token 、session id、sns id需要用空替换“null”**************************************************************/
    @Override
    public String getPreferenceName() {
        // Every key this class reads or writes lives in the store with this name.
        return PreferenceNameEnum.DEFAULT_PROCESS_SAFE.toString();
    }

    public String getCurrentLanguage(String defaultValue) {
        return getString(KeyConstant.KEY_SETTING_CURRENT_LANGUAGE, defaultValue);
    }

    public String getCurrentLanguage() {
        // DEFAULT acts as a "never set" marker: when it comes back, the system language from
        // SettingCenter is returned by enum name. Storing the literal text DEFAULT has the same
        // effect.
        String values = getCurrentLanguage("DEFAULT");
        if (values.equals("DEFAULT")) {
            return SettingCenter.getInstance().getSystemLanguage().name();
        } else {
            return values;
        }
    }

    public String getVoiceLanguage(String defaultValue) {
        return getString(KeyConstant.KEY_SETTING_VOICE_LANGUAGE, defaultValue);
    }

    public String getVoiceLanguage() {
        // Fallback in two steps: an unset voice language follows getCurrentLanguage, which may
        // itself fall back to the system language. Example: neither key set gives the system
        // language name.
        String values = getVoiceLanguage("DEFAULT_VOICE");
        if (values.equals("DEFAULT_VOICE")) {
            return getCurrentLanguage();
        } else {
            return values;
        }
    }

    public Boolean getCurrentUnit() {
        // An absent key reads as true, so a fresh store uses the language-derived units until
        // setCurrentUnit(false) is called.
        return getBoolean(KeyConstant.KEY_UNIT, true);
    }

    public UNIT_TEMP getCurrentUnitTemperature(String defaultValue) {
        if (getCurrentUnit()) {
            return UNIT_TEMP.getUnitTempByCurrentLanguage();
        } else {
            // The stored text must equal a UNIT_TEMP constant name exactly, or Enum.valueOf throws
            // IllegalArgumentException. The argument is used only when the key is absent, and only
            // while getCurrentUnit() is false.
            return UNIT_TEMP.valueOf(getString(KeyConstant.KEY_UNIT_TEMPERATURE, defaultValue));
        }
    }

    public UNIT_TEMP getCurrentUnitTemperature() {
        if (getCurrentUnit()) {
            return UNIT_TEMP.getUnitTempByCurrentLanguage();
        } else {
            // Same as the one-argument form, with CENTIGRADE as the fallback name.
            return UNIT_TEMP.valueOf(getString(KeyConstant.KEY_UNIT_TEMPERATURE, "CENTIGRADE"));
        }
    }

    public UNIT_SPEED getCurrentUnitSpeed(String defaultValue) {
        if (getCurrentUnit()) {
            return UNIT_SPEED.getUnitSpeedByCurrentLanguage();
        } else {
            // The same rules as the temperature getter apply: an exact constant name is needed,
            // and the default counts only while units are not language-driven.
            return UNIT_SPEED.valueOf(getString(KeyConstant.KEY_UNIT_SPEED, defaultValue));
        }
    }

    public UNIT_SPEED getCurrentUnitSpeed() {
        if (getCurrentUnit()) {
            return UNIT_SPEED.getUnitSpeedByCurrentLanguage();
        } else {
            // BEAUFORT_SCALE is the fallback name when no speed unit is stored.
            return UNIT_SPEED.valueOf(getString(KeyConstant.KEY_UNIT_SPEED, "BEAUFORT_SCALE"));
        }
    }

    public UNIT_PRESSURE getCurrentUnitPresure(String defaultValue) {
        if (getCurrentUnit()) {
            return UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
        } else {
            // An unknown stored name throws IllegalArgumentException from valueOf, as with the
            // other unit getters.
            return UNIT_PRESSURE.valueOf(getString(KeyConstant.KEY_UNIT_PRESSURE, defaultValue));
        }
    }

    public UNIT_PRESSURE getCurrentUnitPresure() {
        if (getCurrentUnit()) {
            return UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
        } else {
            // HECTOPASCAL is the fallback name when no pressure unit is stored.
            return UNIT_PRESSURE.valueOf(getString(KeyConstant.KEY_UNIT_PRESSURE, "HECTOPASCAL"));
        }
    }

    public String getUserID() {
        // Defaults to the text "0" rather than empty, as getUAID does.
        return getString(KeyConstant.USER_ID, "0");
    }

    public boolean getIsVip() {
        return getBoolean(KeyConstant.IS_VIP, false);
    }

    public boolean getIsFreeAd() {
        return getBoolean(KeyConstant.IS_FREE_AD, false);
    }

    public String getUAID() {
        return getString(KeyConstant.UAID, "0");
    }

    public long getUAIDRegTime() {
        return getLong(KeyConstant.UAID_REG_TIME, 0);
    }

    public String getClientId() {
        return getString(KeyConstant.CLIENT_ID, "");
    }

    public String getSMID() {
        return getString(KeyConstant.SM_ID, "");
    }

    public String getMobile() {
        return getString(KeyConstant.MOBILE, "");
    }

    @Deprecated
    public String getSessionId() {
        String session = getString(KeyConstant.SESSION_ID, "");
        // Anything the helper treats as empty comes back as "", so callers compare against a
        // single empty form.
        if (Utils.isEmptyWithCheckNull(session)) {
            return "";
        }
        return session;
    }

    @Deprecated
    public String getSnsId() {
        String snsID = getString(KeyConstant.SNS_ID, "");
        if (Utils.isEmptyWithCheckNull(snsID)) {
            return "";
        }
        return snsID;
    }

    @Deprecated
    public String getAccessToken() {
        String token = getString(KeyConstant.ACCESS_TOKEN, "");
        if (Utils.isEmptyWithCheckNull(token)) {
            return "";
        } else {
            return token;
        }
    }

    @Deprecated
    public boolean isLogin() {
        // Logged in means both session id and sns id are non-empty after the getters'
        // normalisation. The sns id is read only once the session id has passed, and either one
        // missing, for example after logout, gives false.
        String sessionID = getSessionId();
        if (Utils.isEmptyWithCheckNull(sessionID)) {
            return false;
        } else if ("".equals(sessionID)) {
            return false;
        }
        String sns_id = getSnsId();

        if (Utils.isEmptyWithCheckNull(sns_id)) {
            return false;
        } else if ("".equals(sns_id)) {
            return false;
        }
        MJLogger.i("ProcessPrefer", "isLogin sessionId " + sessionID);
        return true;
    }

    public boolean getShortDataUpdateStatus() {
        // Defaults to true while nothing has been stored.
        return getBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, true);
    }

    public boolean isOldCityOperated() {
        return getBoolean(KeyConstant.V5_CITY_OPERATED, false);
    }

    public void setOldCityOperated() {
        // Only ever writes true; this class offers no way to clear the flag again.
        setBoolean(KeyConstant.V5_CITY_OPERATED, true);
    }

    public int isScrollWeather() {
        return getInt(KeyConstant.USER_HAS_SCROLL, 1);
    }

    public float getUpdateInterval() {
        // Returns 1.0F until setUpdateInterval stores a value.
        return getFloat(KeyConstant.KEY_UPDATE_INTERVAL, 1.0F);
    }

    public int getWeatherUpdateFailTime() {
        return getInt(KeyConstant.WEATHER_UPDATE_FAIL_TIME, 0);
    }

    public long getRegTime() {
        return getLong(KeyConstant.REG_TIME, 0);
    }

    public boolean getGetPushLock() {
        // Defaults to true, the reverse of most boolean switches here.
        return getBoolean(KeyConstant.GET_PUSH_LOCK, true);
    }

    public boolean getVipFrameStats() {
        return getBoolean(KeyConstant.VIP_FRAME_STATS, false);
    }

    public String getVipFrameUrl() {
        return getString(KeyConstant.VIP_FRAME_URL, "");
    }

    public String getVipFrameTagUrl() {
        return getString(KeyConstant.VIP_FRAME_TAG_URL, "");
    }

    public boolean getLorvatecStatus() {
        return getBoolean(KeyConstant.LORVATEC_STATUS, false);
    }

    public long getServerTimestamp() {
        // An absent key falls back to the device clock at the moment of the call, so an unset
        // value reads as "now" rather than 0.
        return getLong(KeyConstant.SERVER_TIMESTAMP, System.currentTimeMillis());
    }

    public long getLastTopFeedTime() {
        return getLong(KeyConstant.TABWEATHER_TOP_FEED, 0);
    }

    public int getLastBottomFeedDay() {
        return getInt(KeyConstant.TABWEATHER_BOTTOM_FEED, 0);
    }

    public boolean getAutoUpdateUseWidget() {
        return getBoolean(KeyConstant.AUTOUPDATE_USE_WIDGET, false);
    }

    public boolean getAutoUpdateUseNotify() {
        return getBoolean(KeyConstant.AUTOUPDATE_USE_NOTIFY, false);
    }

    public boolean getSkinShopOffline() {
        return getBoolean(KeyConstant.SKINSHOP_OFFLINE, false);
    }

    public String getChannel() {
        return getString(KeyConstant.CHANNEL, "4999");
    }

    public boolean disableXposed() {
        return getBoolean(KeyConstant.DISABLE_XPOSED, false);
    }

    public String getInstallFromUid() {
        return getString(KeyConstant.INSTALL_FROM_UID, "");
    }

    public String getInstallFromSnsId() {
        return getString(KeyConstant.INSTALL_FROM_SNS_ID, "");
    }

    public String getInstallFromCSrc() {
        return getString(KeyConstant.INSTALL_FROM_C_SRC, "");
    }

    public String getOriginalPid() {
        return getString(KeyConstant.ORIGINAL_PID, "");
    }

    public String getOpenOAID() {
        return getString(KeyConstant.OPEN_OAID, "");
    }

    public int getIdHash() {
        return getInt(KeyConstant.REG_ANDROID_INFO_HASH, 0);
    }

    public boolean insertFeedsRecommend() {
        return getBoolean(KeyConstant.FEEDS_INSERT_RECOMMEND, false);
    }

    public boolean insertFeedsOther() {
        return getBoolean(KeyConstant.FEEDS_INSERT_OTHER, false);
    }

    public String getFeedsInsertUrl() {
        // This default URL is returned until setFeedsInsertUrl stores a value.
        return getString(KeyConstant.FEEDS_INSERT_URL, "https://m.autohome.com.cn/activity/special/get_pv.html");
    }

    public long getCheckLockTime() {
        return getLong(KeyConstant.CHECK_LOCK_TIME, 0);
    }

    public boolean getSplashFromBackgroundTag() {
        return getBoolean(KeyConstant.SPLASH_FROM_BACKGROUND_TAG, false);
    }

    public int getSplashHotStartIntervalTime() {
        // Returns 600 until setSplashHotStartIntervalTime stores a value.
        return getInt(KeyConstant.SPLASH_HOT_START_INTERVAL_TIME, 600);
    }

    public int getSplashSdkAllowanceTime() {
        // Returns 200 until setSplashSdkAllowanceTime stores a value.
        return getInt(KeyConstant.SPLASH_SDK_ALLOWANCE_TIME, 200);
    }

    public int getAdSplashShadeStatus() {
        return getInt(KeyConstant.SPLASH_AD_SHADE_STATUS, 0);
    }

    public void setAdUaWithoutVersioncode(String ua){
        setString(KeyConstant.AD_UA_WITHOUT_VERSIONCODE, ua);
    }

    public String getAdUaWithoutVersioncode(){
        return getString(KeyConstant.AD_UA_WITHOUT_VERSIONCODE, "");
    }

    public int getUploadLargeLog() {
        return getInt(KeyConstant.UPLOAD_LARGE_XLOG, 0);
    }

    public long getStorageDialogTimeStamp() {
        return getLong(KeyConstant.STORAGE_PERMISSION_DIALOG_TIME_STAMP, 0);
    }

    public int getStorageDialogShowNumber() {
        return getInt(KeyConstant.STORAGE_PERMISSION_DIALOG_SHOW_NUMBER, 0);
    }

    public boolean disableBaiduLocation() {
        return getBoolean(KeyConstant.DISABLE_BAIDU_LOCATION, false);
    }

    public boolean disableTTLocation() {
        return getBoolean(KeyConstant.DISABLE_TT_LOCATION, false);
    }

    public boolean disableGDTLocation() {
        return getBoolean(KeyConstant.DISABLE_GDT_LOCATION, false);
    }

    public boolean enableHttpImei(){
        // Inverted read: the key holds a "disable" flag that defaults to true, so an unset key
        // gives false here, and only setDisableHttpImei(false) makes this return true.
        return !getBoolean(KeyConstant.DISABLE_HTTP_IMEI, true);
    }

    public boolean disableBaiduDeviceID() {
        return getBoolean(KeyConstant.DISABLE_BAIDU_DEVICEID, false);
    }

    public boolean disableTTDeviceID() {
        return getBoolean(KeyConstant.DISABLE_TT_DEVICEID, false);
    }

    public boolean disableGDTDeviceID() {
        return getBoolean(KeyConstant.DISABLE_GDT_DEVICEID, false);
    }

    public AreaInfo getCurrentArea() {
        // The defaults used below (cityId -1, isLocation false) make an empty store fail the check
        // that follows, so nothing stored yields null.
        AreaInfo areaInfo = AreaInfo.acquire();
        areaInfo.id = getInt(PrivateKey.CURRENT_AREA_ID_INTERNAL_ID, 0);
        areaInfo.cityId = getInt(PrivateKey.CURRENT_AREA_CITY_ID, -1);
        areaInfo.cityName = getString(PrivateKey.CURRENT_AREA_NAME, "");
        areaInfo.isLocation = getBoolean(PrivateKey.CURRENT_AREA_IS_LOCATION, false);
        areaInfo.isFootStep = getBoolean(PrivateKey.CURRENT_AREA_IS_FOOTSTEP, false);
        areaInfo.streetName = getString(PrivateKey.CURRENT_AREA_STREET, "");
        areaInfo.timestamp = getString(PrivateKey.CURRENT_AREA_TIME, "");
        areaInfo.city_index = getInt(PrivateKey.CURRENT_AREA_INDEX, 0);
        //cityId<=0 && isLocation == FALSE
        if (areaInfo.cityId <= 0 && !areaInfo.isLocation) {
            return null;
        }
        return areaInfo;
    }

    public void setCurrentArea(AreaInfo areaInfo) {
        // Null or invalid input is ignored without touching the stored fields, so the previous
        // valid area stays current.
        if (areaInfo == null) {
            return;
        }
        if (areaInfo.cityId <= 0 && !areaInfo.isLocation) {
            return;
        }
        // All eight fields are written so getCurrentArea can rebuild the same area. A new AreaInfo
        // field needs a PrivateKey constant plus a line here and a line in getCurrentArea.
        setInt(PrivateKey.CURRENT_AREA_ID_INTERNAL_ID, areaInfo.id);
        setInt(PrivateKey.CURRENT_AREA_CITY_ID, areaInfo.cityId);
        setString(PrivateKey.CURRENT_AREA_NAME, areaInfo.cityName);
        setBoolean(PrivateKey.CURRENT_AREA_IS_LOCATION, areaInfo.isLocation);
        setBoolean(PrivateKey.CURRENT_AREA_IS_FOOTSTEP, areaInfo.isFootStep);
        setString(PrivateKey.CURRENT_AREA_STREET, areaInfo.streetName);
        setString(PrivateKey.CURRENT_AREA_TIME, areaInfo.timestamp);
        setInt(PrivateKey.CURRENT_AREA_INDEX, areaInfo.city_index);
    }

    public void transferCurrentCity() {
        // -1 is the default, meaning no single-int city is stored, so nothing is written.
        int cityID = getInt(PrivateKey.CURRENT_AREA_ID, -1);
        if (-1 == cityID) {
            return;
        }
        AreaInfo areaInfo = new AreaInfo();
        // -99 marks the location entry, which keeps the new AreaInfo's own cityId; any other value
        // becomes cityId. Example: 101 gives cityId 101 with isLocation false and is saved, while
        // 0 gives cityId 0 with isLocation false, which setCurrentArea ignores.
        areaInfo.isLocation = cityID == -99;
        if (!areaInfo.isLocation) {
            areaInfo.cityId = cityID;
        }
        // CURRENT_AREA_ID is not removed, so every call repeats the transfer and rewrites all
        // eight area fields from this freshly built object.
        setCurrentArea(areaInfo);
    }

    @Override
    public int getFileMode() {
        // Context.MODE_PRIVATE limits the store to this app's own user id.
        return Context.MODE_PRIVATE;
    }

    private int getEventAdNetReqVal(){
        return getInt(KeyConstant.EVENT_AD_NET_REQ_VAL, 0);
    }

    private int getEventAdNetRandom(){
        // -999 marks "no number drawn yet"; it lies outside the 1..99 range drawn in
        // eventADNetRequest.
        return getInt(KeyConstant.EVENT_AD_NET_RANDOM, -999);
    }
    private void setEventAdNetRandom(int random){
        setInt(KeyConstant.EVENT_AD_NET_RANDOM, random);
    }

    public boolean eventADNetRequest(){
        // The number is drawn once: nextInt(99) gives 0..98, so num is 1..99. It is then
        // persisted, so later calls reuse the same number and give a stable answer for a fixed
        // threshold.
        int num = getEventAdNetRandom();
        if(num == -999){
            Random random = new Random();
            num = random.nextInt(99) + 1;
            setEventAdNetRandom(num);
        }
        // Returns true only when num is below the stored threshold. Example: with threshold 30,
        // num 17 gives true and num 30 gives false. The default threshold 0 always gives false,
        // and any threshold above 99 always gives true.
        if (num >= getEventAdNetReqVal()) {
            return false;
        } else {
            return true;
        }
    }

    public String getMJDomains(){
        // The default is a semicolon-separated list of domain names, used until setMJDomains
        // stores one.
        return getString(KeyConstant.MOJI_DOMAINS, "dradenix.com;moji001.com;moji002.com;mojitest.com");
    }

    public boolean getADLogHttps(){
        // Defaults to true, so the flag stays on until setADLogHttps(false) is stored.
        return getBoolean(KeyConstant.ADLOG_HTTPS, true);
    }

    public boolean needAlertThirdApp(){
        // This and the three H5 alert getters below all default to true, so each switch stays on
        // until its matching setter stores false.
        return getBoolean(KeyConstant.THIRD_ALERT_APP, true);
    }

    public boolean needAlertThirdH5(){
        return getBoolean(KeyConstant.THIRD_ALERT_H5, true);
    }

    public boolean isH5AlertDialog(){
        return getBoolean(KeyConstant.H5_ALERT_METHOD, true);
    }

    public boolean isH5AlertLink(){
        return getBoolean(KeyConstant.H5_ALERT_FREQ, true);
    }

    public String getPushAheadTime(){
        return getString(KeyConstant.PUSH_AHEAD_TIME, "");
    }

    public boolean getOneClickLogin(){
        // Defaults to false until setOneClickLogin stores true.
        return getBoolean(KeyConstant.ONE_CLICK_LOGIN, false);
    }
}
