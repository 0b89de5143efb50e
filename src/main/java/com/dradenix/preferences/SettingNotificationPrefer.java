/*
 * Stores the app's notification settings in a private preference store, with one typed getter or
 * setter per key. The keys cover on/off switches that default to true, morning and evening
 * reminder times, the push city for the settings page and for live location, sync flags, and three
 * free-form strings. Callers reach the single shared instance through getInstance. When a reminder
 * time has never been set, its default is computed from SettingPrefer.getAutoUpdateRandomMinutes,
 * which ties the two classes together.
 */
package com.dradenix.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 消息提醒
 */
public class SettingNotificationPrefer extends BaseProcessSafePreference {

	/**
	 * Keys for every value held here; each accessor below pairs one key with a fixed stored type
	 * and a fixed default.
	 */
	public enum KeyConstant implements IPreferKey {
		PREF_KEY_MN_NEW_MESSAGE, PREF_KEY_MN_RAIN_REMIND, PREF_KEY_MN_DISASTER_REMIND, PREF_KEY_MN_POLLUTION_REMIND, PREF_KEY_MN_MOVE_METEOROLOGICAL, PREF_KEY_MN_COMMENT, PREF_KEY_MN_FRIEND_UPDATE, PREF_KEY_MN_INFORMATION, PREF_KEY_LOCK_SCREEN_SHOW, PREF_KEY_MN_NOT_DISTURB, PREF_LAST_UP_TIME, PREF_KEY_MN_WEATHER_ALERT, PREF_KEY_MN_MORNING_HOUR, PREF_KEY_MN_MORNING_MINTURES, PREF_KEY_MN_NIGHT_HOUR, PREF_KEY_MN_NIGHT_MINTURES, PREF_KEY_PUSH_CITY, IS_LOCATION_CITY,

		SETTING_PUSH_CITY_ID, NEED_SYNC_PUSH_CITY, REAL_LOCATION_PUSH_CITY,
		PREF_KEY_MN_LIVEVIEW_PSUH, PREF_KEY_MN_DESTOP_REDPOINT, PREF_KEY_MN_LIVEVIEW_REDPOINT, PREF_KEY_MN_XIAOMO_REDPOINT, IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH,
		MORNING_FIRST_SCREEN_ON_7_DAYS, MORNING_FIRST_START_UP_7_DAYS,
		NIGHT_FIRST_START_UP_7_DAYS,

		PUSH_UPGRADE_SYNC
	}

	/**
	 * Created lazily by getInstance and then reused for as long as the process runs.
	 */
	private static SettingNotificationPrefer instance;

	private SettingNotificationPrefer() {
		// Binds to the application context from AppDelegate, so the instance never depends on a
		// caller's context.
		super(AppDelegate.getAppContext(), false);
	}

	/**
	 * 新短信息
	 */
	public boolean getNewMessageStat() {
		// Like the other switch getters here, returns true when the user has never toggled it, so
		// these notifications start enabled.
		return getBoolean(KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
	}

	/**
	 * 降雨提醒
	 */
	public boolean getRainRemindStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_RAIN_REMIND, true);
	}

	/**
	 * 灾害提醒
	 */
	public boolean getDisasterRemindStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_DISASTER_REMIND, true);
	}

	/**
	 * 空气污染提醒
	 */
	public boolean getPollutionRemindStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_POLLUTION_REMIND, true);
	}

	/**
	 * 移动气象站
	 */
	public boolean getMoveMeteorologicalStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_MOVE_METEOROLOGICAL, true);
	}

	/**
	 * 评论回复
	 */
	public boolean getCommontStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_COMMENT, true);

	}

	/**
	 * 关注好友变化
	 */
	public boolean getFriengUpdateStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_FRIEND_UPDATE, true);
	}

	/**
	 * 小墨资讯
	 */
	public boolean getInformationStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_INFORMATION, true);
	}

	/**
	 * 锁屏显示
	 */
	public boolean getLockScreenShow() {
		return getBoolean(KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, true);
	}

	/**
	 * 勿扰模式
	 */
	public boolean getNotDisturStat() {
		// The default is true, so do-not-disturb counts as on until it is explicitly set to false.
		return getBoolean(KeyConstant.PREF_KEY_MN_NOT_DISTURB, true);
	}

	/**
	 * 设置消息推送状态
	 *
	 * @param key key
	 * @param stat 是否选中
	 */
	public void setNotificationStat(KeyConstant key, boolean stat) {
		// Writes a boolean under whatever key is passed, so callers should pass only switch keys
		// that the getters read with getBoolean; an int or string key would end up holding a
		// boolean instead.
		setBoolean(key, stat);
	}

	/**
	 * 上次消息更新的时间
	 */
	public int getLastUpTime() {
		// Returns 0 when no time has been saved; each read and each write is logged.
		int lastUptime = getInt(KeyConstant.PREF_LAST_UP_TIME, 0);
		MJLogger.i("SettingNotificationPrefer",
				"getLastUpTime:" + lastUptime);
		return lastUptime;
	}

	/**
	 * 设置上次消息更新的时间
	 */
	public void setLastUpTime(int hour) {
		setInt(KeyConstant.PREF_LAST_UP_TIME, hour);
		MJLogger.i("SettingNotificationPrefer",
				"setLastUpTime:" + hour);
	}


	/**
	 * 设置天气预警推送
	 */
	public void setWeatherAlertStat(boolean stat) {
		setBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, stat);
	}

	/**
	 * 获取天气预警推送状态
	 */
	public boolean getWeatherAlertStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_WEATHER_ALERT, true);
	}

	/**
	 * 获取定时推送黄历时刻 早
	 */
	public int getMorningAlertHour() {
		// Falls back to the computed default only while no hour is stored; once
		// setMorningAlertHour runs, the default is no longer consulted.
		return getInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, getMorningAlertDefaultHour());
	}

	/**
	 * 设置定时推送黄历时刻 早
	 */
	public void setMorningAlertHour(int hour) {
		setInt(KeyConstant.PREF_KEY_MN_MORNING_HOUR, hour);
	}

	/**
	 * 获取定时推送黄历时刻 早
	 */
	public int getMorningAlertMintures() {
		return getInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, getMorningAlertDefaultMinutes());
	}

	/**
	 * 设置定时推送黄历时刻 早
	 */
	public void setMorningAlertMintures(int minute) {
		setInt(KeyConstant.PREF_KEY_MN_MORNING_MINTURES, minute);
	}

	/**
	 * 获取默认值 早
	 */
	private int getMorningAlertDefaultHour() {
		// The shared random offset runs from 0 to 118 minutes, and past 59 it rolls into the next
		// hour. For example, 75 gives hour 7 and, from getMorningAlertDefaultMinutes, minute 15,
		// so 07:15; 30 gives 06:30. Both halves read the same stored offset, so the default hour
		// and minute stay consistent.
		return SettingPrefer.getInstance().getAutoUpdateRandomMinutes() > 59 ? 7 : 6;
	}

	/**
	 * 获取默认时刻 早
	 */
	private int getMorningAlertDefaultMinutes() {
		int autoTime = SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
		return autoTime > 59 ? autoTime - 60 : autoTime;
	}

	/**
	 * 获取定时推送黄历时刻 晚
	 */
	public int getNightAlertHour() {
		return getInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, getNightAlertDefaultHour());
	}

	/**
	 * 设置定时推送黄历时刻 晚
	 */
	public void setNightAlertHour(int hour) {
		setInt(KeyConstant.PREF_KEY_MN_NIGHT_HOUR, hour);
	}

	/**
	 * 获取定时推送黄历时刻 晚
	 */
	public int getNightAlertMintures() {
		return getInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, getNightAlertDefaultMinutes());
	}

	/**
	 * 设置定时推送黄历时刻 晚
	 */
	public void setNightAlertMintures(int minute) {
		setInt(KeyConstant.PREF_KEY_MN_NIGHT_MINTURES, minute);
	}

	/**
	 * 获取默认值 晚
	 */
	private int getNightAlertDefaultHour() {
		// Same split as the morning default, twelve hours later: an offset of 75 gives 19:15 and
		// 30 gives 18:30.
		return SettingPrefer.getInstance().getAutoUpdateRandomMinutes() > 59 ? 19 : 18;
	}

	/**
	 * 获取默认时刻 晚
	 */
	private int getNightAlertDefaultMinutes() {
		int autoTime = SettingPrefer.getInstance().getAutoUpdateRandomMinutes();
		return autoTime > 59 ? autoTime - 60 : autoTime;
	}

	/**
	 * 获取设置页 实时定位城市
	 */
	@NonNull
	public AreaInfo getSettingPushCityInfo() {
		// Never returns null. A new AreaInfo is built on each call, with cityId -1 when no city
		// was saved and isLocation false when the flag was never written.
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.cityId = getInt(KeyConstant.SETTING_PUSH_CITY_ID, -1);
		areaInfo.isLocation = readLocationCityFlag();
		return areaInfo;
	}

	/**
	 * 设置设置页 实时定位城市
	 */
	public void setSettingPushCityID(AreaInfo areaInfo) {
		// A null argument leaves both the city id and the location flag unchanged.
		if (areaInfo == null) {
			return;
		}
		setInt(KeyConstant.SETTING_PUSH_CITY_ID, areaInfo.cityId);
		// The flag is written on every call, so saving a non-location city clears a location flag
		// left by an earlier save.
		if (areaInfo.isLocation == true) {
			setLocationCity(true);
		} else {
			setLocationCity(false);
		}
	}

	/**
	 * 获取实时定位城市
	 */
	public int getRealPushCityID() {
		// Kept under its own key, separate from the settings-page city id; returns -1 when unset.
		int cityID = getInt(KeyConstant.REAL_LOCATION_PUSH_CITY, -1);
		MJLogger.i("SettingNotificationPrefer", "getRealPushCityID:" + cityID);
		return cityID;
	}

	/**
	 * 设置实时定位城市
	 */
	public void setRealPushCityID(int cityID) {
		setInt(KeyConstant.REAL_LOCATION_PUSH_CITY, cityID);
		MJLogger.i("SettingNotificationPrefer", "setRealPushCityID:" + cityID);
	}

	/**
	 * 是否需要同步实时定位城市本地版本
	 */
	public boolean isNeedSyncCity() {
		// Defaults to false, so no sync is reported until setSyncCityFlag(true) has been stored.
		boolean need = getBoolean(KeyConstant.NEED_SYNC_PUSH_CITY, false);
		MJLogger.i("SettingNotificationPrefer", "isNeedSyncCity:" + need);
		return need;
	}

	/**
	 * 设置是否需要同步实时定位城市本地版本
	 */
	public void setSyncCityFlag(boolean need) {
		setBoolean(KeyConstant.NEED_SYNC_PUSH_CITY, need);
		MJLogger.i("SettingNotificationPrefer", "setSyncCityFlag:" + need);
	}

	/**
	 * 是否选中智能天气提醒
	 */
	public boolean isIntelligentRemindPush() {
		return getBoolean(KeyConstant.IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH, true);
	}

	/**
	 * 设置是否选中智能天气提醒
	 *
	 * @param click true:选中 ；false：未选中
	 */
	public void setIntelligentRemindPush(boolean click) {
		setBoolean(KeyConstant.IS_SWITCH_TO_INTELLIGENT_WEATHER_REMIND_PUSH, click);
	}

	/**
	 * 是否是定位城市
	 */
	public boolean isLocationCity() {
		// Reads the same key as readLocationCityFlag; within this class the flag is written only
		// through setSettingPushCityID.
		return getBoolean(KeyConstant.IS_LOCATION_CITY, false);
	}

	/**
	 * 设置是否是定位城市
	 */
	private void setLocationCity(boolean locationCity) {
		setBoolean(KeyConstant.IS_LOCATION_CITY, locationCity);
	}

	/**
	 * 读取是否是定位城市
	 */
	private boolean readLocationCityFlag() {
		return getBoolean(KeyConstant.IS_LOCATION_CITY, false);
	}

	/**
	 * 是否已同步push状态
	 */
	public boolean hasPushUpgradeSync(){
		// Returns false until setPushUpgradeSync(true) has been stored.
		return getBoolean(KeyConstant.PUSH_UPGRADE_SYNC, false);
	}

	/***
	 * 保存是否同步push状态
	 */
	public void setPushUpgradeSync(boolean isSync){
		setBoolean(KeyConstant.PUSH_UPGRADE_SYNC, isSync);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SettingNotificationPrefer getInstance() {
		if (instance == null) {
			instance = new SettingNotificationPrefer();
		}
		return instance;
	}

	/**
	 * 动态桌面实时气象
	 */
	public boolean getLiveviewPushStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_LIVEVIEW_PSUH, true);
	}

	public boolean getDestopUpdateStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_DESTOP_REDPOINT, true);
	}

	/**
	 * 动态桌面实时天气推送
	 */
	public boolean getLiveViewUpdateStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_LIVEVIEW_REDPOINT, true);
	}

	/**
	 * 小摩智能助手消息推送红点
	 *
	 */
	public boolean getXiaomoUpdateStat() {
		return getBoolean(KeyConstant.PREF_KEY_MN_XIAOMO_REDPOINT, true);
	}

	@Override
	public String getPreferenceName() {
		return "setting_notification_prefer";
	}

	@Override
	public int getFileMode() {
		// MODE_PRIVATE limits the store to this app.
		return Context.MODE_PRIVATE;
	}

	public void setMorningFirstScreenOnTimes(String value) {
		// Stored as an opaque string; each matching getter returns an empty string when nothing
		// was saved. The morning screen-on value and the morning start-up value use separate keys.
		setString(KeyConstant.MORNING_FIRST_SCREEN_ON_7_DAYS, value);
	}

	public String getMorningFirstScreenOnTimes() {
		return getString(KeyConstant.MORNING_FIRST_SCREEN_ON_7_DAYS, "");
	}

	public void setMorningFirstStartupTimes(String value) {
		setString(KeyConstant.MORNING_FIRST_START_UP_7_DAYS, value);
	}

	public String getMorningFirstStartupTime() {
		return getString(KeyConstant.MORNING_FIRST_START_UP_7_DAYS, "");
	}

	public void setNightFirstStartupTimes(String value) {
		setString(KeyConstant.NIGHT_FIRST_START_UP_7_DAYS, value);
	}

	public String getNightFirstStartupTime() {
		return getString(KeyConstant.NIGHT_FIRST_START_UP_7_DAYS, "");
	}

}
