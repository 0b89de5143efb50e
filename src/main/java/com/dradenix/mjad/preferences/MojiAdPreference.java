/*
 * Persists the app's advertising state in one private preference store: splash-ad id lists and
 * counters, cache-clear and close timestamps, per-tab blocking frequencies, cached ad ids per
 * position, conversion-event data, and screen-lock and top-banner frequency values. Most accessors
 * pass a KeyConstant to the base class's typed get and set helpers. A few build the key from a
 * constant's name plus a caller suffix and write through mEditor directly. Id lists are flattened
 * to comma-separated text by private helpers, and maps become JSON through Gson. Several values
 * are tied to a day: blocking counts are read back only if they were saved today, and the
 * screen-lock shown count restarts when the epoch day changes.
 */
package com.dradenix.mjad.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.mjad.base.data.AdBlockingFrequencyInfo;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors pass a context to BasePreferences, and the two overridden hooks below give it
 * this store's name and file mode.
 */
public class MojiAdPreference extends BasePreferences {

    /**
     * Constants are passed as IPreferKey to the base helpers. CACHE_AD_CLEAR_TIME,
     * MOJI_AD_CLOSE_TIME, AVATAR_CARD_AD_SHOW_TIME and AVATAR_CARD_AD_FIRST_SHOW_TIME are also
     * used through name() as key prefixes, so renaming any of them loses the values already saved
     * under the old text.
     */
    private enum KeyConstant implements IPreferKey {
        SPLASH_REQUEST_WAIT_TIME,//拉取广告等待时间
        SPLASH_AD_TODAY_SHOW_IDS,//今日出现过的开屏广告Id
        SPLASH_AD_SHOWED_IDS,//开屏广告已展现过的id
        SPLASH_AD_SHOW_COUNT,//当日开屏广告展现的次数
        SPLASH_AD_REQUEST_TIME,//开屏广告上次请求的时间
        SPLASH_AD_DOWANLOAD_IDS,//开屏广告预下载的广告id
        SPLASH_AD_NEED_STAT_COUNT,//是否需要统计开屏广告展现次数
        CACHE_AD_CLEAR_TIME,//定位缓存时间、主题、Tab广告
        MOJI_AD_CLOSE_TIME,//记录关闭的广告对象时间
        SPLASH_AD_LAST_SHOW_ID,//开屏广告上次展示的id
        WEATHER_BG_AD_BLUR_URL,//天气页背景广告静态图URL
        AVATAR_CARD_AD_SHOW_TIME,//头像卡片广告开始出现时间
        AVATAR_CARD_AD_FIRST_SHOW_TIME,//头像卡片第一次展现时间
        BG_DYNAMIC_AD_LOCAL_TIME, //存放本地时间
        CLEAR_VIDEO_TIME,
        DEFAULT_DIR_CLEAR_TIME,//default dir clear,逻辑同开屏
        SPLASH_CLEAR_TIME,//记录开屏广告缓存数据的清理时间
        CLEAR_BG_AD_LOCAL_TIME,//清理背景广告缓存时间
        APP_FIRST_RUN_TIME,//App 第一次运行的时间(秒)
        COMBINED_AVATAR_COUNT,//上传头像的个数
        SHOW_AD_INDEX,//广告展现的索引
        IS_FIRST_START,//APP是否首次启动
        SUIT_CLOTHES_IDS,//请求穿搭历史记录
        SUIT_CLOTHES_ID_WITH_CITY,//穿搭弹版位,按城市记录
        LAST_SUIT_CLOTH_SUCCESS_TIME,//上次穿搭成功时间
        VIP_LAST_TOUCH_TIME,//上一次点击会员广告的时间
        SETTINT_USER_OPERATE_BG,    // 用户是否手动操作开关动态背景
        CLEAR_DYNAMIC_MONA_TIME,      // 清理动态莫纳相册时间

        // 我的tab相关广告的拦截频次
        ME_BLOCKING_TOTAL_FREQUENCY,
        ME_BLOCKING_BRAND_FREQUENCY,
        ME_BLOCKING_API_FREQUENCY,
        ME_BLOCKING_SDK_FREQUENCY,
        ME_BLOCKING_FREQUENCY_SAVETIME,

        // 天气tab相关广告的拦截频次
        WEATHER_BLOCKING_TOTAL_FREQUENCY,
        WEATHER_BLOCKING_BRAND_FREQUENCY,
        WEATHER_BLOCKING_API_FREQUENCY,
        WEATHER_BLOCKING_SDK_FREQUENCY,
        WEATHER_BLOCKING_FREQUENCY_SAVETIME,

        // 灾害专题相关广告的拦截频次
        DISASTER_SUBJECT_BLOCKING_TOTAL_FREQUENCY,
        DISASTER_SUBJECT_BLOCKING_BRAND_FREQUENCY,
        DISASTER_SUBJECT_BLOCKING_API_FREQUENCY,
        DISASTER_SUBJECT_BLOCKING_SDK_FREQUENCY,
        DISASTER_SUBJECT_BLOCKING_FREQUENCY_SAVETIME,
        CLEAR_WEATHER_EGG_TIME,
        AD_APP_CONVERSION_EVENT_DATAS,//广点通app激活事件回传所需数据集合
        IF_SHOW_SPLASH_FROM_NOTIFICATION,//是否从通知切换到前台时展示开屏

        // moji ad in position cache
        POS_FEED_STREAM_MIDDLE_ARTICLE_IDS,
        POS_LOWER_DAILY_DETAILS_IDS,
        POS_WEATHER_FRONT_PAGE_BOTTOM_IDS,
        POS_WEATHER_FRONT_PAGE_MIDDLE_IDS,
        POS_DISCOUNT_ENTRY_IDS,
        POS_VOICE_BROADCAST_ABOVE_IDS,
        POS_VOICE_BROADCAST_UNDER_IDS,
        POS_SHARE_ENTRANCE_IDS,
        POS_BELOW_CITY_SELECTION_IDS,
        NEW_BG_EXIST_CACHE, // 动态背景已经存在的缓存

        /**
         * The frequency value, the running shown count and two timestamps: UPDATE_TIME marks when
         * the frequency was last written, and LASTRECORD_TIME marks when the count was last
         * touched. Day checks compare these times.
         */
        SCREEN_LOCK_FREQUNCY,//锁屏广告展示频次
        SCREEN_LOCK_FREQUNCY_UPDATE_TIME, //锁屏更新重置频次的时间
        SCREEN_LOCK_FREQUNCY_HAS_SHOW, //锁屏广告已展示次数
        SCREEN_LOCK_FREQUNCY_LASTRECORD_TIME, //锁屏记录展示频次的时间
        SCREEN_LOCK_AD_DATA, //锁屏广告
        SCREEN_LOCK_AD_SHOWING,//锁屏广告是否正在展示

        /**
         * Each value has a companion _TIME key that is stamped with the current time whenever the
         * value is written.
         */
        MAIN_FEED_TOP_BANNER_FREQUENCY,//恶劣天气头banner的展示频次
        MAIN_FEED_TOP_BANNER_FREQUENCY_TIME,
        MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE,
        MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE_TIME
    }

    public MojiAdPreference(Context context) {
        super(context);
    }

    /**
     * Falls back to the application-wide context from AppDelegate, for callers that have no
     * Context at hand.
     */
    public MojiAdPreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        // Private mode limits the file to this app.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        // Store name handed to the base class, so every key of this class lives under the MOJI_AD
        // preference name.
        return PreferenceNameEnum.MOJI_AD.toString();
    }


    /**
     * 存放今日出现过的开屏广告Id
     * @param rate2 开屏广告Id集合
     */
    public void saveTodaySplashAdIds(List<Long> rate2) {
        // Written as comma-joined text by writeLongList: a null or empty list stores an empty
        // string, and null ids are dropped.
        writeLongList(KeyConstant.SPLASH_AD_TODAY_SHOW_IDS, rate2);
    }

    /**
     * 开屏广告曾经展现的广告Id
     */
    public void saveShowedSplashAdIds(List<Long> rate) {
        writeLongList(KeyConstant.SPLASH_AD_SHOWED_IDS, rate);
    }

    /**
     * 保存开屏广告展示的总次数
     */
    public void saveSplashShowCount(int count) {
        setInt(KeyConstant.SPLASH_AD_SHOW_COUNT, count);
    }

    /**
     * 保存开屏请求的时间
     */
    public void saveSplashRequestTime(long time){
        setLong(KeyConstant.SPLASH_AD_REQUEST_TIME, time);
    }

    /**
     * @param requestWaitTime 设置请求等待时间,默认2s
     */
    public void setSplashRequestWaitTime(int requestWaitTime) {
        // Read back by getSplashRequestWaitTime, which yields 2000 when nothing has been saved.
        setInt(KeyConstant.SPLASH_REQUEST_WAIT_TIME, requestWaitTime);
    }

    /**
     * 清除开屏广告预缓存的广告Id
     */
    public void clearDownloadSplashAdIds(){
        // Removes the key outright instead of writing an empty list.
        remove(KeyConstant.SPLASH_AD_DOWANLOAD_IDS);
    }

    /**
     * 保存是否需要对开屏进行统计
     */
    public void saveNeedStatSplashCount(boolean needStat){
        // Read back by isNeedStatSplashCount, which defaults to true, so counting stays on until
        // false is saved.
        setBoolean(KeyConstant.SPLASH_AD_NEED_STAT_COUNT, needStat);
    }

    /**
     * 定位广告、主题广告、Tab广告最近一次的清理时间
     */
    public void saveClearCacheAdTime(String key, long clearTime) {
        // The key is the constant's name with the caller's key appended. For example, key "tab"
        // and time 12345 store the text "12345" under "CACHE_AD_CLEAR_TIMEtab". Because the long
        // is kept as text, getClearCacheAdTime has to parse it.
        mEditor.putString(KeyConstant.CACHE_AD_CLEAR_TIME.name() + key, String.valueOf(clearTime));
        // apply() on the editor records the change in memory at once and writes it to disk in the
        // background, so the next read sees it without blocking.
        mEditor.apply();
    }

    /**
     * 获取最近一次定位广告、主题广告、Tab广告的清理时间
     */
    public long getClearCacheAdTime(String key) {
        // A missing key reads as "", which becomes 0. Stored text that is not a decimal long makes
        // Long.parseLong throw NumberFormatException.
        String adId = getString(KeyConstant.CACHE_AD_CLEAR_TIME.name() + key, "");
        if (!TextUtils.isEmpty(adId)) {
            return Long.parseLong(adId);
        }
        return 0;
    }

    /**
     * 保存用户在MojiAd模块关闭的广告活动数据
     * @param mojiCloseTime 关闭时间
     */
    public void saveMojiCloseAdInfo(String key, long  mojiCloseTime) {
        // Same suffix-key scheme as saveClearCacheAdTime, under the MOJI_AD_CLOSE_TIME prefix.
        // Each distinct key keeps its own close time.
        mEditor.putString(KeyConstant.MOJI_AD_CLOSE_TIME.name() + key, String.valueOf( mojiCloseTime));
        mEditor.apply();
    }

    /**
     * 获取MojiAd模块关闭的广告数据
     */
    public long getMojiCloseAdInfo(String key) {
        // 0 stands for no recorded close time under this key.
        String adId = getString(KeyConstant.MOJI_AD_CLOSE_TIME.name() + key, "");
        if (!TextUtils.isEmpty(adId)) {
            return Long.parseLong(adId);
        }
        return 0;
    }

    //保存开屏广告上次展示的id
    public void saveSplashAdShowLastId(long preId ) {
        setLong(KeyConstant.SPLASH_AD_LAST_SHOW_ID, preId );
    }

    //获取开屏广告上次展示的id
    public long getSplashAdShowLastId() {
        // 0 when no last splash id has been stored.
        return getLong(KeyConstant.SPLASH_AD_LAST_SHOW_ID, 0);
    }

    /**
     * 获取开屏广告曾经展现的广告Id集合
     * @return List<Long> 广告Id集合
     */
    public List<Long> getShowedSplashAdIds() {
        // Parsed from the comma text by readLongList; an absent value gives an empty list, never
        // null.
        return readLongList(KeyConstant.SPLASH_AD_SHOWED_IDS, "");
    }

    /**
     * 存储天气页背景广告静态图URL
     *
     * @param weatherBacgroundUrl 天气背景图
     */
    public void saveWeatherBgAdBlurUrl(String weatherBacgroundUrl) {
        setString(KeyConstant.WEATHER_BG_AD_BLUR_URL, weatherBacgroundUrl);
    }

    /**
     * 获取天气页背景广告静态图URL
     *
     * @return 背景图URL
     */
    public String getWeatherBgAdBlurUrl() {
        return getString(KeyConstant.WEATHER_BG_AD_BLUR_URL, "");
    }

    /**
     * 存储某个头像卡片广告最后出现的时间
     */
    public void saveAvatarCardAdShowTime(String adId, long lastShowTime) {
        // Per-ad key made of the AVATAR_CARD_AD_SHOW_TIME prefix plus adId, with the value stored
        // as decimal text. Each call replaces the earlier time for that ad.
        mEditor.putString(KeyConstant.AVATAR_CARD_AD_SHOW_TIME.name() + adId, String.valueOf(lastShowTime));
        mEditor.apply();
    }

    /**
     * 获取某个头像卡片广告最后出现时间
     */
    public long getAvatarCardAdShowTime(String adId) {
        // 0 when this ad has no stored time.
        String adIdStr = getString(KeyConstant.AVATAR_CARD_AD_SHOW_TIME.name() + adId, "");
        if (!TextUtils.isEmpty(adIdStr)) {
            return Long.parseLong(adIdStr);
        }
        return 0;
    }

    /**
     * 保存动态背景的过期时间
     */
    public void saveDynamicAdDeadline(Map<String, Long> map) {
        // A null map leaves the stored JSON untouched instead of clearing it.
        if (map == null) {
            return;
        }

        Gson gson = new Gson();
        // The whole map is replaced as one JSON object such as {"a":10}, so entries missing from
        // the new map are dropped.
        setString(KeyConstant.BG_DYNAMIC_AD_LOCAL_TIME, gson.toJson(map));
    }

    /**
     * 获取动态背景过期时间
     */
    public Map<String,Long> getDynamicAdDeadline(){
        Gson gson = new Gson();
        String json = getString(KeyConstant.BG_DYNAMIC_AD_LOCAL_TIME, "");
        // The TypeToken carries the generic Map<String, Long> type, so Gson builds Long values
        // instead of its default numeric type for untyped numbers.
        return gson.fromJson(json, new TypeToken<Map<String, Long>>(){}.getType());
    }

    /**
     * 存储某个头像卡片广告第一次展示时间
     */
    public void saveAvatarCardAdFirstShowTime(String adId, long showTime) {
        // Uses a prefix separate from the last-show time, so each ad's first and latest show times
        // are kept side by side.
        mEditor.putString(KeyConstant.AVATAR_CARD_AD_FIRST_SHOW_TIME.name() + adId, String.valueOf(showTime));
        mEditor.apply();
    }

    /**
     * 获取某个头像卡片广告第一次展示时间
     */
    public long getAvatarCardAdFirstShowTime(String adId) {
        // 0 when no first show time is stored for this ad.
        String adIdStr = getString(KeyConstant.AVATAR_CARD_AD_FIRST_SHOW_TIME.name() + adId, "");
        if (!TextUtils.isEmpty(adIdStr)) {
            return Long.parseLong(adIdStr);
        }
        return 0;
    }

    /**
     * 保存视频过期的缓存的时间
     */
    public void saveClearVideoTime(long time) {
        setLong(KeyConstant.CLEAR_VIDEO_TIME, time);
    }

    /**
     * 存储default dir 清理时间
     */
    public void saveDefaultDirClearTime(long time) {
        setLong(KeyConstant.DEFAULT_DIR_CLEAR_TIME, time);
    }

    public void saveSplashClearTime(long time) {
        setLong(KeyConstant.SPLASH_CLEAR_TIME, time);
    }

    public long getSplashRequestTime() {
        return getLong(KeyConstant.SPLASH_AD_REQUEST_TIME, 0);
    }

    public int getSplashRequestWaitTime() {
        // Returns 2000 until setSplashRequestWaitTime stores a value.
        return getInt(KeyConstant.SPLASH_REQUEST_WAIT_TIME,2000);
    }

    public List<Long> getTodaySplashAdIds() {
        // Empty list, not null, when nothing is stored.
        return readLongList(KeyConstant.SPLASH_AD_TODAY_SHOW_IDS, "");
    }

    public int getSplashShowCount() {
        return getInt(KeyConstant.SPLASH_AD_SHOW_COUNT, 0);
    }

    public boolean isNeedStatSplashCount() {
        // Defaults to true when saveNeedStatSplashCount has never been called.
        return getBoolean(KeyConstant.SPLASH_AD_NEED_STAT_COUNT, true);
    }

    public long getSplashClearTime() {
        return getLong(KeyConstant.SPLASH_CLEAR_TIME, 0);
    }

    public long getDefaultDirClearTime() {
        return getLong(KeyConstant.DEFAULT_DIR_CLEAR_TIME, 0);
    }

    public long getClearVideoTime() {
        return getLong(KeyConstant.CLEAR_VIDEO_TIME, 0);
    }

    public void saveClearBgAdTime(long time) {
        setLong(KeyConstant.CLEAR_BG_AD_LOCAL_TIME, time);
    }

    public long getClearBgAdTime() {
        return getLong(KeyConstant.CLEAR_BG_AD_LOCAL_TIME, 0);
    }

    public void saveAppFirstRunTime() {
        // Stored in seconds since the epoch, unlike the millisecond times elsewhere in this class.
        // Each call overwrites the stored value with the current time.
        setLong(KeyConstant.APP_FIRST_RUN_TIME, System.currentTimeMillis() / 1000);
    }

    public long getAppFirstRunTime() {
        // 0 when saveAppFirstRunTime has not been called.
        return getLong(KeyConstant.APP_FIRST_RUN_TIME, 0);
    }

    public void setCombinedAvatarCount(int combined_avatar_count) {
        setInt(KeyConstant.COMBINED_AVATAR_COUNT, combined_avatar_count);
    }

    public int getCombinedAvatarCount() {
        return getInt(KeyConstant.COMBINED_AVATAR_COUNT, 0);
    }

    public void setShowAdIndex(int index) {
        setInt(KeyConstant.SHOW_AD_INDEX, index);
    }

    public int getShowAdIndex() {
        return getInt(KeyConstant.SHOW_AD_INDEX, 0);
    }

    public void setIsFirstStart(boolean isFirstStart) {
        setBoolean(KeyConstant.IS_FIRST_START, isFirstStart);
    }

    /**
     * 获取APP 是否是初次启动
     * @return boolean
     */
    public boolean getIsFirstStart() {
        // Defaults to true, so this reads as a first start until setIsFirstStart(false) is saved.
        return getBoolean(KeyConstant.IS_FIRST_START, true);
    }

    /**
     * 穿搭历史记录
     */
    public void setSuitClothesIDs(List<Long> ids){
        // The ids keep the order given, joined by writeLongList.
        writeLongList(KeyConstant.SUIT_CLOTHES_IDS, ids);
    }

    public List<Long> getSuitClothesIDs(){
        return readLongList(KeyConstant.SUIT_CLOTHES_IDS, "");
    }

    /**
     * 穿搭弹版位，按城市记录
     */
    public void setSuitClothesIdWithCity(Map<String,Long> map){
        Gson gson = new Gson();
        // The whole map is replaced by its JSON; Gson writes a null map as the text null.
        setString(KeyConstant.SUIT_CLOTHES_ID_WITH_CITY, gson.toJson(map));
    }

    public Map<String,Long> getSuitClothesIdWithCity(){
        Gson gson = new Gson();
        String json = getString(KeyConstant.SUIT_CLOTHES_ID_WITH_CITY, "");
        return gson.fromJson(json, new TypeToken<Map<String, Long>>(){}.getType());
    }

    public void setLastSuitClothSuccessTime(long time){
        setLong(KeyConstant.LAST_SUIT_CLOTH_SUCCESS_TIME,time);
    }

    public long getLastSuitClothSuccessTime(){
        return getLong(KeyConstant.LAST_SUIT_CLOTH_SUCCESS_TIME,0);
    }

    /**
     * vip 广告上次触摸的时间
     */
    public void setLastVipMaskTouchTime(long time){
        setLong(KeyConstant.VIP_LAST_TOUCH_TIME,time);
    }

    public long getLastVipMaskTouchTime(){
        return getLong(KeyConstant.VIP_LAST_TOUCH_TIME,0);
    }

    public void saveUserOperateBg(int type){
        setInt(KeyConstant.SETTINT_USER_OPERATE_BG,type);
    }

    /**
     * 获取用户是否手动开启关闭开关动态
     */
    public int getUserOperateBg(){
        // Returns 2 when saveUserOperateBg has never been called.
        return getInt(KeyConstant.SETTINT_USER_OPERATE_BG,2);
    }

    public void setClearDynamicMonaTime(long time){
        setLong(KeyConstant.CLEAR_DYNAMIC_MONA_TIME,time);
    }

    public long getClearDynamicMonaTime(){
        return getLong(KeyConstant.CLEAR_DYNAMIC_MONA_TIME,0);
    }

    /**
     * 设置 我的tab 的广告拦截频次
     */
    public void saveMeBlockingFrequency(AdBlockingFrequencyInfo frequency) {
        // A null argument leaves all stored counts and the save time as they were.
        if (frequency == null) {
            return;
        }
        setInt(KeyConstant.ME_BLOCKING_TOTAL_FREQUENCY, frequency.getTotal_frequency());
        setInt(KeyConstant.ME_BLOCKING_BRAND_FREQUENCY, frequency.getBrand_frequency());
        setInt(KeyConstant.ME_BLOCKING_API_FREQUENCY, frequency.getApi_frequency());
        setInt(KeyConstant.ME_BLOCKING_SDK_FREQUENCY, frequency.getSdk_frequency());
        // getMeBlockFrequency checks this save time to decide whether the counts still belong to
        // today.
        setLong(KeyConstant.ME_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
    }

    /**
     * 获取 我的tab 的广告拦截频次
     */
    public AdBlockingFrequencyInfo getMeBlockFrequency() {
        AdBlockingFrequencyInfo frequency = new AdBlockingFrequencyInfo();
        // A missing save time defaults to now, so the never-saved case counts as today and each
        // getInt falls back to 0.
        long advertisementBlockingFrequencySavetime = getLong(KeyConstant.ME_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
        boolean isToday = AdUtil.isToday(new Date(advertisementBlockingFrequencySavetime));
        // If the counts were saved on another day, the new object is returned without them and
        // keeps whatever values AdBlockingFrequencyInfo starts with. The stored numbers stay in
        // place but are ignored until the next save.
        if (isToday) {
            frequency.setTotal_frequency(getInt(KeyConstant.ME_BLOCKING_TOTAL_FREQUENCY, 0));
            frequency.setBrand_frequency(getInt(KeyConstant.ME_BLOCKING_BRAND_FREQUENCY, 0));
            frequency.setApi_frequency(getInt(KeyConstant.ME_BLOCKING_API_FREQUENCY, 0));
            frequency.setSdk_frequency(getInt(KeyConstant.ME_BLOCKING_SDK_FREQUENCY, 0));
        }
        return frequency;
    }

    /**
     * 设置 天气tab 的广告拦截频次
     */
    public void saveWeatherBlockingFrequency(AdBlockingFrequencyInfo frequency) {
        // Same layout as saveMeBlockingFrequency, under the WEATHER_ keys.
        if (frequency == null) {
            return;
        }
        setInt(KeyConstant.WEATHER_BLOCKING_TOTAL_FREQUENCY, frequency.getTotal_frequency());
        setInt(KeyConstant.WEATHER_BLOCKING_BRAND_FREQUENCY, frequency.getBrand_frequency());
        setInt(KeyConstant.WEATHER_BLOCKING_API_FREQUENCY, frequency.getApi_frequency());
        setInt(KeyConstant.WEATHER_BLOCKING_SDK_FREQUENCY, frequency.getSdk_frequency());
        setLong(KeyConstant.WEATHER_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
    }

    /**
     * 获取 天气tab 的广告拦截频次
     */
    public AdBlockingFrequencyInfo getWeatherBlockFrequency() {
        AdBlockingFrequencyInfo frequency = new AdBlockingFrequencyInfo();
        // Same today-only rule as getMeBlockFrequency, using the weather save time.
        long advertisementBlockingFrequencySavetime = getLong(KeyConstant.WEATHER_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
        boolean isToday = AdUtil.isToday(new Date(advertisementBlockingFrequencySavetime));
        if (isToday) {
            frequency.setTotal_frequency(getInt(KeyConstant.WEATHER_BLOCKING_TOTAL_FREQUENCY, 0));
            frequency.setBrand_frequency(getInt(KeyConstant.WEATHER_BLOCKING_BRAND_FREQUENCY, 0));
            frequency.setApi_frequency(getInt(KeyConstant.WEATHER_BLOCKING_API_FREQUENCY, 0));
            frequency.setSdk_frequency(getInt(KeyConstant.WEATHER_BLOCKING_SDK_FREQUENCY, 0));
        }
        return frequency;
    }

    /**
     * 设置 灾害专题 的广告拦截频次
     */
    public void saveDisasterBlockingFrequency(AdBlockingFrequencyInfo frequency) {
        // Same layout as saveMeBlockingFrequency, under the DISASTER_SUBJECT_ keys.
        if (frequency == null) {
            return;
        }
        setInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_TOTAL_FREQUENCY, frequency.getTotal_frequency());
        setInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_BRAND_FREQUENCY, frequency.getBrand_frequency());
        setInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_API_FREQUENCY, frequency.getApi_frequency());
        setInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_SDK_FREQUENCY, frequency.getSdk_frequency());
        setLong(KeyConstant.DISASTER_SUBJECT_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
    }

    /**
     * 获取 灾害专题 的广告拦截频次
     */
    public AdBlockingFrequencyInfo getDisasterBlockFrequency() {
        AdBlockingFrequencyInfo frequency = new AdBlockingFrequencyInfo();
        // Same today-only rule as getMeBlockFrequency, using the disaster save time.
        long advertisementBlockingFrequencySavetime = getLong(KeyConstant.DISASTER_SUBJECT_BLOCKING_FREQUENCY_SAVETIME, System.currentTimeMillis());
        boolean isToday = AdUtil.isToday(new Date(advertisementBlockingFrequencySavetime));
        if (isToday) {
            frequency.setTotal_frequency(getInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_TOTAL_FREQUENCY, 0));
            frequency.setBrand_frequency(getInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_BRAND_FREQUENCY, 0));
            frequency.setApi_frequency(getInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_API_FREQUENCY, 0));
            frequency.setSdk_frequency(getInt(KeyConstant.DISASTER_SUBJECT_BLOCKING_SDK_FREQUENCY, 0));
        }
        return frequency;
    }

    public void setClearWeatherEggTime(long time){
        setLong(KeyConstant.CLEAR_WEATHER_EGG_TIME,time);
    }

    public long getClearWeatherEggTime(){
        return getLong(KeyConstant.CLEAR_WEATHER_EGG_TIME,0);
    }

    public void saveAdAppConversionEventData(Map<String, AdAppConversionEventData> datas) {
        // Null input leaves the stored data untouched.
        if (datas == null) return;

        Gson gson = new Gson();
        JSONObject hashObject = new JSONObject();
        for (String key : datas.keySet()) {
            try {
                // Each value is first turned into its own JSON string by Gson and then stored as a
                // string member, so the saved text is an object of string-encoded objects, for
                // example {"k":"{\"a\":1}"}.
                String json = gson.toJson(datas.get(key));
                // A failing put skips only that key; the other entries are still saved.
                hashObject.put(key, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MJLogger.d("ConversionEvent", "saveAdAppConversionEventDataHash:" + hashObject.toString());
        // Overwrites the whole collection, so the map passed in must hold every entry to keep, not
        // only new ones.
        setString(KeyConstant.AD_APP_CONVERSION_EVENT_DATAS, hashObject.toString());
    }

    public Map<String,AdAppConversionEventData> getAdAppConversionEventData() {
        Gson gson = new Gson();
        String string = getString(KeyConstant.AD_APP_CONVERSION_EVENT_DATAS, "");
        MJLogger.d("ConversionEvent", "getAdAppConversionEventDataHash:" + string);

        // The result is an empty map when nothing is stored, and null only when the stored text is
        // not valid JSON.
        Map<String,AdAppConversionEventData> map= null;
        try {
            map = new HashMap<>();
            if (!TextUtils.isEmpty(string)) {
                JSONObject jsonObject = new JSONObject(string);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key  = iterator.next();
                    // getString returns the inner JSON text written by
                    // saveAdAppConversionEventData, which Gson then decodes into the data class.
                    AdAppConversionEventData event = gson.fromJson(jsonObject.getString(key), AdAppConversionEventData.class);
                    map.put(key,event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    public void setIfShowSplashFromNotification(boolean ifShowSplash){
        setBoolean(KeyConstant.IF_SHOW_SPLASH_FROM_NOTIFICATION,ifShowSplash);
    }

    public boolean getIfShowSplashFromNotification(){
        // Defaults to false when nothing has been saved.
        return getBoolean(KeyConstant.IF_SHOW_SPLASH_FROM_NOTIFICATION,false);
    }

    /**
     * Maps nine cacheable positions to their id-list keys. A null position, or any other position,
     * yields null, and both public callers use that to skip the position.
     */
    private IPreferKey keyForPosition(MojiAdPosition pos) {
        if (pos == null) return null;
        switch (pos) {
            case POS_FEED_STREAM_MIDDLE_ARTICLE: return KeyConstant.POS_FEED_STREAM_MIDDLE_ARTICLE_IDS;
            case POS_LOWER_DAILY_DETAILS: return KeyConstant.POS_LOWER_DAILY_DETAILS_IDS;
            case POS_WEATHER_FRONT_PAGE_BOTTOM: return KeyConstant.POS_WEATHER_FRONT_PAGE_BOTTOM_IDS;
            case POS_WEATHER_FRONT_PAGE_MIDDLE: return KeyConstant.POS_WEATHER_FRONT_PAGE_MIDDLE_IDS;
            case POS_DISCOUNT_ENTRY: return KeyConstant.POS_DISCOUNT_ENTRY_IDS;
            case POS_VOICE_BROADCAST_ABOVE: return KeyConstant.POS_VOICE_BROADCAST_ABOVE_IDS;
            case POS_VOICE_BROADCAST_UNDER: return KeyConstant.POS_VOICE_BROADCAST_UNDER_IDS;
            case POS_SHARE_ENTRANCE: return KeyConstant.POS_SHARE_ENTRANCE_IDS;
            case POS_BELOW_CITY_SELECTION: return KeyConstant.POS_BELOW_CITY_SELECTION_IDS;
            default: return null;
        }
    }

    /**
     * Positions without a key are ignored silently, so nothing is stored for them.
     */
    public void saveCaheAdIdsByAdPos(MojiAdPosition adPosition, List<Long> adIds) {
        if (adPosition == null) return;
        IPreferKey cacheKey = keyForPosition(adPosition);
        if (cacheKey != null && !TextUtils.isEmpty(cacheKey.name())) {
            writeLongList(cacheKey, adIds);
        }
    }

    /**
     * Null means the position cannot be cached; an empty list means it can be cached but has no
     * ids saved.
     */
    public List<Long> getCaheAdIdsByAdPos(MojiAdPosition pos) {
        if (pos == null) return null;
        IPreferKey cacheKey = keyForPosition(pos);
        if (cacheKey != null && !TextUtils.isEmpty(cacheKey.name())) {
            return readLongList(cacheKey, "");
        }
        return null;
    }

    /**
     * Inverse of writeLongList: it splits on commas and skips empty pieces, so "5,7," yields [5,
     * 7]. A piece that is not a decimal long throws NumberFormatException.
     */
    private List<Long> readLongList(IPreferKey k, String defV) {
        List<Long> idList = new ArrayList<>();
        String keysString = getString(k, defV);
        if (!TextUtils.isEmpty(keysString)) {
            String[] keys = keysString.split(",");
            for (String item : keys) {
                if (!TextUtils.isEmpty(item)) {
                    idList.add(Long.parseLong(item));
                }
            }
        }
        return idList;
    }

    /**
     * Null or empty data stores an empty string, which readLongList turns back into an empty list.
     */
    private void writeLongList(IPreferKey k, List<Long> data) {
        if (data == null || data.isEmpty()) {
            set(k, "");
        } else {
            // Each non-null id is followed by a comma, so [5, null, 7] becomes "5,7,". The
            // trailing comma does no harm because readLongList skips empty pieces.
            StringBuilder builder = new StringBuilder();
            for (Long item : data) {
                if (item != null) {
                    builder.append(item.toString());
                    builder.append(",");
                }
            }
            set(k, builder.toString());
        }
    }

    /**
     * Same format as readLongList but keeps the pieces as text, so a stored entry that contains a
     * comma comes back as several entries.
     */
    private List<String> readStringList(IPreferKey k, String defV) {
        List<String> list = new ArrayList<>();
        String keysString = getString(k, defV);
        if (!TextUtils.isEmpty(keysString)) {
            String[] keys = keysString.split(",");
            for (String item : keys) {
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Writes the comma format that readStringList expects, skipping null and empty strings.
     */
    private void writeStringList(IPreferKey k, List<String> data) {
        if (data == null || data.isEmpty()) {
            set(k, "");
        } else {
            StringBuilder builder = new StringBuilder();
            for (String item : data) {
                if (!TextUtils.isEmpty(item) && item != null) {
                    builder.append(item);
                    builder.append(",");
                }
            }
            set(k, builder.toString());
        }
    }

    /**
     * Adds cacheCode to the stored comma list, keeping each code at most once.
     */
    public void setNewBgExistCache(String cacheCode) {
        List<String> list = getNewBgExistCacheList();
        // With nothing stored yet, the code is saved bare without a trailing comma, for example
        // "a"; readStringList still parses that as [a].
        if (list == null || list.isEmpty()) {
            setString(KeyConstant.NEW_BG_EXIST_CACHE, cacheCode);
        } else {
            // A code already present returns early, so the list never holds duplicates.
            if (list.contains(cacheCode)) {
                return;
            }
            // The rewrite goes through writeStringList, so adding "b" after "a" stores "a,b,".
            list.add(cacheCode);
            writeStringList(KeyConstant.NEW_BG_EXIST_CACHE, list);
        }
    }

    public List<String> getNewBgExistCacheList() {
        return readStringList(KeyConstant.NEW_BG_EXIST_CACHE, "");
    }

    /**
     * Returns the raw stored text with its separators, which is more than one code once a second
     * code has been added.
     */
    public String getNewBgExistCache() {
        return getString(KeyConstant.NEW_BG_EXIST_CACHE, "");
    }

    /**
     * Stores the new frequency. If the last update fell on a different epoch day, it first resets
     * the shown count to 0.
     */
    public void setScreenLockFrequncy(int frequncy) {
        long lastUpdataTime = getLong(KeyConstant.SCREEN_LOCK_FREQUNCY_UPDATE_TIME, 0);
        // Days are whole UTC days since the epoch (millis / 86400000), not local calendar days, so
        // the rollover happens at UTC midnight. For example, 86400000 and 172799999 both give day
        // 1.
        int now = (int) (System.currentTimeMillis() / 86400000);
        int  lastTime = (int) (lastUpdataTime / 86400000);
        MJLogger.v("LockScreen"," 更新频次  数值-- " + frequncy + "    上次更新频次时间 - " + lastUpdataTime + "  ,本次更新跟上次更新 "+  (now == lastTime ? "是" : "不是") + "同一天  " + (now != lastTime ? "需要" : "不需要") + "重置数据");
        // A never-set update time reads as 0, which is day 0, so the first call always resets the
        // count.
        if (now != lastTime) {
            setScreenLockFrequncyHasShow(0);
            setLong(KeyConstant.SCREEN_LOCK_FREQUNCY_LASTRECORD_TIME, System.currentTimeMillis());
        }
        setInt(KeyConstant.SCREEN_LOCK_FREQUNCY, frequncy);
        // Stamping the update time last makes the next call compare against this call's day.
        setLong(KeyConstant.SCREEN_LOCK_FREQUNCY_UPDATE_TIME, System.currentTimeMillis());
    }
    public int getScreenLockFrequncy() {
        return getInt(KeyConstant.SCREEN_LOCK_FREQUNCY, 0);
    }

    /**
     * Sets the count directly and stamps the record time, which addScreenLockFrequncyHasShow later
     * compares to detect a new day.
     */
    public void setScreenLockFrequncyHasShow(int frequncyHasShow){
        MJLogger.v("LockScreen"," 1111111111111 已经展示的次数--- " + frequncyHasShow);
        setInt(KeyConstant.SCREEN_LOCK_FREQUNCY_HAS_SHOW, frequncyHasShow);
        setLong(KeyConstant.SCREEN_LOCK_FREQUNCY_LASTRECORD_TIME, System.currentTimeMillis());
    }

    /**
     * Increments the shown count and restarts at 1 on a new epoch day. For example, a count of 3
     * recorded on day 20 becomes 4 on day 20 but 1 on day 21.
     */
    public void addScreenLockFrequncyHasShow(){
        int frequncyHasShow = getScreenLockFrequncyHasShow();

        // The day is taken from the record time, not the frequency update time. A missing record
        // time is day 0, so the first increment stores 1.
        int time = (int) (getLong(KeyConstant.SCREEN_LOCK_FREQUNCY_LASTRECORD_TIME, 0) / 86400000);
        int nowTime = (int) (System.currentTimeMillis()  / 86400000);
        MJLogger.v("LockScreen","22222222 已经展示的次数--- " + frequncyHasShow + "  总次数-" + getScreenLockFrequncy() + "   是否是同一天数据 -- " + time + "   " + nowTime + "        " + (time != nowTime ? 1 : frequncyHasShow) + "    now0- " + System.currentTimeMillis());

        // 跨天则从1重新计数
        setInt(KeyConstant.SCREEN_LOCK_FREQUNCY_HAS_SHOW, time != nowTime ? 1 : frequncyHasShow + 1);
        MJLogger.v("LockScreen","33333333 存储后 已经展示的次数--- " + getScreenLockFrequncyHasShow() + "  总次数-" + getScreenLockFrequncy() + "   是否是同一天数据 -- " + time + "   " + nowTime);

        // Stamping after the write lets later increments on the same day continue from this count.
        setLong(KeyConstant.SCREEN_LOCK_FREQUNCY_LASTRECORD_TIME, System.currentTimeMillis());
    }

    public int getScreenLockFrequncyHasShow() {
        return getInt(KeyConstant.SCREEN_LOCK_FREQUNCY_HAS_SHOW, 0);
    }

    public void setScreenLockAd(String data) {
        // The text is stored as given; getScreenLockAd returns "" when it is unset.
        setString(KeyConstant.SCREEN_LOCK_AD_DATA, data);
    }

    public String getScreenLockAd() {
        return getString(KeyConstant.SCREEN_LOCK_AD_DATA, "");
    }

    public void setScreenLockAdShowing(boolean isShow) {
        setBoolean(KeyConstant.SCREEN_LOCK_AD_SHOWING, isShow);
    }

    public boolean getScreenLockAdShowing() {
        // Defaults to false when nothing has been saved.
        return getBoolean(KeyConstant.SCREEN_LOCK_AD_SHOWING, false);
    }

    public void setMainFeedTopBannerFrequency(int frequency) {
        // The time is stamped before the value on each write, so callers can judge the value's age
        // through getMainFeedTopBannerFrequencyTime.
        setLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_TIME, System.currentTimeMillis());
        setInt(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY, frequency);
    }

    public int getMainFeedTopBannerFrequency() {
        return getInt(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY, 0);
    }

    public long getMainFeedTopBannerFrequencyTime() {
        // 0 when setMainFeedTopBannerFrequency has never been called.
        return getLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_TIME,0);
    }

    public void setMainFeedTopBannerFrequencyIncrease(boolean isIncrease) {
        // Same stamp-then-store pattern as setMainFeedTopBannerFrequency, read back through
        // getMainFeedTopBannerFrequencyIncreaseTime.
        setLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE_TIME, System.currentTimeMillis());
        setBoolean(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE, isIncrease);
    }

    public boolean getMainFeedTopBannerFrequencyIncrease() {
        return getBoolean(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE, false);
    }

    public long getMainFeedTopBannerFrequencyIncreaseTime() {
        // 0 when setMainFeedTopBannerFrequencyIncrease has never been called.
        return getLong(KeyConstant.MAIN_FEED_TOP_BANNER_FREQUENCY_DO_INCREASE_TIME,0);
    }
}
