/*
 * Holds general app settings in a private preference store behind one shared instance from
 * getInstance. The settings cover the update interval and auto-update switch, record times,
 * auto-share options, the user's city, the app version and assorted flags. Several values are read
 * once and then served from in-memory caches, and their save methods write only when the value
 * differs from the cache. Two random minute offsets are generated on first read and persisted so
 * later reads stay stable; the auto-update offset also feeds the default reminder times in
 * SettingNotificationPrefer.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Calendar;
import java.util.Random;

public class SettingPrefer extends BasePreferences {

	private enum KeyConstant implements IPreferKey {

		SETTING_RECORD_TIME, KEY_BIND_BLOG, KEY_START_UPDATE_TIME, KEY_END_UPDATE_TIME, KEY_UPDATE_INTERVAL, KEY_AUTO_UPDATE, AUTO_SHARE_TIME, PREF_AUTO_SHARE_RANDOM_MINUTES, PREF_AUTO_UPDATE_RANDOM_MINUTES, PREF_AUTO_SHARE, KEY_SHARE_PERSONAL_REGARDS, PREF_CURRENT_CITY, KEY_AUTO_SHARE_BLOG_TYPE, KEY_AUTO_SHARE_CITY, KEY_SHARE_FORCAST_DAY, LAST_SUCCESS_SHARE_DATE, ME_CITY_NAME, ME_CITY_ID, KEY_APP_VERSION, KEY_BANNER_KEY, KEY_CONSTELLATION, KEY_CITY_TIME, AUTO_UPDATE_RANDOM_MINUTES, USE_MONA_AVATAR,

		USER_VIP_CONFIG_TIME, RECORD_TIMESTAMP
	}

	private static SettingPrefer instance;
	/**
	 * Captured once when the class loads, not at construction, so it holds whatever context
	 * AppDelegate returns when SettingPrefer is first referenced.
	 */
	private static Context sAppContext = AppDelegate.getAppContext();
	/**
	 * Each cache mirrors a stored value: null means not yet read, and the matching getter fills it
	 * on first use. The auto-share minute and time caches are static, while the rest belong to the
	 * instance; getInstance keeps a single instance, so both kinds persist for the process.
	 */
	private volatile static Integer cachedAutoShareRandomMinutes = null;
	private static String cachedAutoShareTime = null;
	private String cachedLastSuccessShareDate = null;
	private Boolean cachedEnableAutoShare = null;
	private Integer cachedAutoShareCity = null;
	private Integer cachedShareForecastDays = null;
	private Integer cachedCurrentCityIndex = null;
	private String cachedSharePersonalRegards = null;

	// 各星座日期开始点
	private final int[] zodiacStartDays = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

	private SettingPrefer() {
		super(sAppContext);
	}

	/**
	 * 根据当前星座开始日期，获取对应的星座
	 */
	private int getConstellationIndex(String timeStamp) {
		long timestamp = 0;
		try {
			// A null or non-numeric timestamp falls back to the current time instead of failing.
			timestamp = Long.parseLong(timeStamp);
		} catch (Exception e) {
			timestamp = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int month = calendar.get(Calendar.MONTH);
		// A day before its month's start day uses the previous month's entry. For example, 10
		// February is month 1, and 10 < 19, so month becomes 0 and the result is 120000; 25
		// February stays at 1 and gives 120001.
		if (calendar.get(Calendar.DAY_OF_MONTH) < zodiacStartDays[month]) {
			month--;
		}
		// Only January before day 20 reaches -1, and that case becomes 120011 instead of having
		// the offset added.
		if (month >= 0)
			month += 120000;
		else
			month = 120011;
		return month;
	}

	public void setBannerKey(String bannerKey) {
		setString(KeyConstant.KEY_BANNER_KEY, bannerKey);
	}

	public String getBannerKey() {
		return getString(KeyConstant.KEY_BANNER_KEY, "");
	}

	public int getConstellation(String timeStamp) {
		// A stored index set by setConstellation takes priority. A value of -1 means none was
		// stored; the computed index is then returned without being saved, so it is recomputed on
		// every such call.
		int index = getInt(KeyConstant.KEY_CONSTELLATION, -1);
		if (index != -1) {
			MJLogger.d("SettingPrefer", "getConstellation: " + index);
			return index;
		} else {
			index = getConstellationIndex(timeStamp);
			MJLogger.d("SettingPrefer", "getConstellation: *****" + index);
			return index;
		}
	}

	public void setConstellation(int index) {
		setInt(KeyConstant.KEY_CONSTELLATION, index);
	}

	public long getHotCityTime() {
		return getLong(KeyConstant.KEY_CITY_TIME, 0);
	}

	public void setHotCityTime(long time) {
		setLong(KeyConstant.KEY_CITY_TIME, time);
	}

	public float getUpdateInterval() {
		return getFloat(KeyConstant.KEY_UPDATE_INTERVAL, 1);
	}

	public void setUpdateInterval(float updateInterval) {
		setFloat(KeyConstant.KEY_UPDATE_INTERVAL, updateInterval);

		// Also copies the interval into a new ProcessPrefer, so both stores hold the same value
		// after this call.
		new ProcessPrefer().setUpdateInterval(updateInterval);
	}

	public boolean getAutoUpdate() {
		return getBoolean(KeyConstant.KEY_AUTO_UPDATE, true);
	}

	public void setAutoUpdate(boolean autoUpdate) {
		setBoolean(KeyConstant.KEY_AUTO_UPDATE, autoUpdate);
	}

	public int getLastRecordHour() {
		// Returns -1 when no hour has been recorded yet.
		return getInt(KeyConstant.SETTING_RECORD_TIME, -1);
	}

	public void setLastRecordHour(int hour) {
		setInt(KeyConstant.SETTING_RECORD_TIME, hour);
	}

	public long getLastRecordTimeStamp() {
		return getLong(KeyConstant.RECORD_TIMESTAMP, 0);
	}

	public void setLastRecordTimeStamp(long timeStamp) {
		setLong(KeyConstant.RECORD_TIMESTAMP, timeStamp);
	}

	public boolean getBindBlogStat() {
		return getBoolean(KeyConstant.KEY_BIND_BLOG, false);
	}

	public void setBingBlogStat(boolean binded) {
		setBoolean(KeyConstant.KEY_BIND_BLOG, binded);
	}

	private void setAutoUpdateRandomMinutes(int randomMinutes) {
		setInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, randomMinutes);
	}

	public int getAutoUpdateRandomMinutes() {
		// A value of -1 means not yet generated. nextInt(119) then picks 0 to 118 and stores it at
		// once, so every later call, from either class, gets the same offset.
		int randomMinutes = getInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, -1);
		if (-1 == randomMinutes) {
			Random random = new Random();
			randomMinutes = random.nextInt(119);
			setAutoUpdateRandomMinutes(randomMinutes);
		}
		return randomMinutes;
	}

	private int getAutoShareRandomMinutes() {
		if (null == cachedAutoShareRandomMinutes) {
			// A value of -100 marks the offset as unset. On first use, nextInt(59) picks 0 to 58,
			// and setAutoShareRandomMinutes stores it. Because the cache holds -100 at that point,
			// the value differs, so the write happens and the cache takes the new minute; the
			// getter then returns that minute rather than -100.
			cachedAutoShareRandomMinutes = getInt(KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, -100);
			if (cachedAutoShareRandomMinutes == -100) {
				Random random = new Random();
				int min = random.nextInt(59);
				setAutoShareRandomMinutes(min);
			}
		}
		return cachedAutoShareRandomMinutes;
	}

	private void setAutoShareRandomMinutes(int randomMinutes) {
		// Skips the store write when the cache already equals the value; a null cache always leads
		// to a write.
		if (null == cachedAutoShareRandomMinutes || !cachedAutoShareRandomMinutes.equals(randomMinutes)) {
			setInt(KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, randomMinutes);
			cachedAutoShareRandomMinutes = randomMinutes;
		}
	}

	public boolean getEnableAutoShare() {
		if (null == cachedEnableAutoShare) {
			cachedEnableAutoShare = getBoolean(KeyConstant.PREF_AUTO_SHARE, false);
		}
		return cachedEnableAutoShare;
	}

	public void setEnableAutoShare(boolean isEnable) {
		setBoolean(KeyConstant.PREF_AUTO_SHARE, isEnable);
		cachedEnableAutoShare = isEnable;
	}

	public String getSharePersonalRegards() {
		if (null == cachedSharePersonalRegards) {
			cachedSharePersonalRegards = getString(KeyConstant.KEY_SHARE_PERSONAL_REGARDS, "");
		}
		return cachedSharePersonalRegards;
	}

	public void saveSharePersonalRegards(String str) {
		// As in the other save methods, an unchanged value is not rewritten, and the first save
		// always writes because the cache starts out null.
		if (null == cachedSharePersonalRegards || !cachedSharePersonalRegards.equals(str)) {
			setString(KeyConstant.KEY_SHARE_PERSONAL_REGARDS, str);
			cachedSharePersonalRegards = str;
		}
	}

	public int getCurrentCityIndex() {
		if (null == cachedCurrentCityIndex) {
			cachedCurrentCityIndex = getInt(KeyConstant.PREF_CURRENT_CITY, 0);
		}
		return cachedCurrentCityIndex.intValue();
	}

	public boolean getAutoShareBlogType() {
		return getBoolean(KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, false);
	}

	public void setAutoShareBlogType(boolean bl) {
		setBoolean(KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, bl);
	}

	public Integer getAutoShareCity() {
		if (null == cachedAutoShareCity) {
			// Stored as a string and parsed once into the cache; the default "-1" parses to -1.
			cachedAutoShareCity = Integer.parseInt(getString(KeyConstant.KEY_AUTO_SHARE_CITY, "-1"));
		}
		return cachedAutoShareCity;
	}

	public void saveAutoShareCity(int city) {
		if (null == cachedAutoShareCity || cachedAutoShareCity.intValue() != city) {
			setString(KeyConstant.KEY_AUTO_SHARE_CITY, String.valueOf(city));
			cachedAutoShareCity = city;
		}
	}

	public Integer getShareForecastDays() {
		if (null == cachedShareForecastDays) {
			// Falls back to 3 days when nothing was saved.
			cachedShareForecastDays = Integer.parseInt(getString(KeyConstant.KEY_SHARE_FORCAST_DAY, "3"));
		}
		return cachedShareForecastDays;
	}

	public void saveShareForecastDays(int days) {
		if (null == cachedShareForecastDays || cachedShareForecastDays.intValue() != days) {
			setString(KeyConstant.KEY_SHARE_FORCAST_DAY, String.valueOf(days));
			cachedShareForecastDays = days;
		}
	}

	public void saveLastSuccessShareDate(String date) {
		if (null == cachedLastSuccessShareDate || !cachedLastSuccessShareDate.equals(date)) {
			setString(KeyConstant.LAST_SUCCESS_SHARE_DATE, date);
			cachedLastSuccessShareDate = date;
		}
	}

	public int getMeCityId() {
		return getInt(KeyConstant.ME_CITY_ID, -1);
	}

	public void setMeCityId(int cityId) {
		setInt(KeyConstant.ME_CITY_ID, cityId);
	}

	public String getMeCityName() {
		return getString(KeyConstant.ME_CITY_NAME, "");
	}

	public void setMeCityName(String cityName) {
		setString(KeyConstant.ME_CITY_NAME, cityName);
	}

	public String getAutoShareTime() {
		// The default uses hour 07 and zero-pads the random minute, so 5 becomes "07:05" and 42
		// becomes "07:42". Any saved time overrides it, and the first result is cached for later
		// calls.
		if (null == cachedAutoShareTime) {
			int randomMinutes = getAutoShareRandomMinutes();
			String defaultTime = "07:" + ((randomMinutes < 10) ? ("0" + randomMinutes) : randomMinutes);
			cachedAutoShareTime = getString(KeyConstant.AUTO_SHARE_TIME, defaultTime);
		}
		return cachedAutoShareTime;
	}

	public void saveAutoShareTime(String randomTime) {
		// Updates the store and the cache together so that getAutoShareTime returns the new time
		// right away.
		setString(KeyConstant.AUTO_SHARE_TIME, randomTime);
		cachedAutoShareTime = randomTime;
	}

	public int getPreAppVersion() {
		return getInt(KeyConstant.KEY_APP_VERSION, 0);
	}

	public void setAppVersion(int appVersion) {
		setInt(KeyConstant.KEY_APP_VERSION, appVersion);
	}

	@Override
	public String getPreferenceName() {
		// The store name comes from PreferenceNameEnum rather than a literal.
		return PreferenceNameEnum.SETTING_PREFERENCE.toString();
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	/**
	 * Synchronized so that racing first calls still yield one instance, which keeps the
	 * per-instance caches shared by all callers.
	 */
	public static synchronized SettingPrefer getInstance() {
		if (null == instance) {
			instance = new SettingPrefer();
		}
		return instance;
	}

	public void setUseMNAvatar(boolean b) {
		setBoolean(KeyConstant.USE_MONA_AVATAR, b);
	}

	public boolean getMNAvatarFlag() {
		return getBoolean(KeyConstant.USE_MONA_AVATAR, false);
	}

	// 保存上次请求VIP配置的小时
	public void setLastVipRequestHour(int hour) {
		setInt(KeyConstant.USER_VIP_CONFIG_TIME, hour);
	}

	public int getLastVipRequestHour() {
		// Returns -1 when no VIP config request hour has been saved.
		return getInt(KeyConstant.USER_VIP_CONFIG_TIME, -1);
	}

}
