/*
 * Stores the app's general settings and flags in a private preference file, through typed getters
 * and setters that pass a key and a default to the base class. The enum's constant names serve as
 * keys, and an absent key reads as the caller's default. A few settings are instead read from or
 * written to the app's default SharedPreferences using literal string keys. Three percentage
 * gates, for the floor, the float ball and HTTPS, each store a random bucket the first time they
 * are checked and compare it with a stored percent. A generic typed read and change-listener
 * registration expose the same file to other code.
 */
package com.dradenix.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.mjweather.setting.SettingADControlKey;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.preferences.CtaAgreePrefer;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Random;

public class DefaultPrefer extends BasePreferences {
	public final static int XMM_VOICE_ID = 1;
	public final static int XMM_RES_ID = 2;

	/**
	 * Compared in getHasMainDialogAgreementAgreed: a stored agreement version greater than or
	 * equal to this counts as agreed.
	 */
	public static final long CURRENT_AGREEMENT_VERSION = 1;
	public DefaultPrefer()
	{
		super(AppDelegate.getAppContext());
	}
	/**
	 * Default SharedPreferences KeyConstant
	 */
	public enum KeyConstant implements IPreferKey {
		/**
		 * Each constant's name is the stored key, so renaming a constant makes its existing value
		 * read back as the default.
		 */
		TEST, AVATAR_NAME, AVATAR_ID, VERSION_CODE, AVATAR_TYPE, AVATAR_AD_SHOW_TIME, TEMP_KEY_IS_FIRST_RUN,

		WEATHER_BG_INDEX, WEATHER_BG_SOURCE_ITEM, TAB_HEIGHT,

		PERMISSION_REPORT_TIME, PERMISSION_LOCATION, PERMISSION_STORAGE, PERMISSION_PHONE, PERMISSION_MAC,

		WINDOW_INTERVAL,
		VOICE_ID, HAVE_FEEDBACK_PHOTO,
		IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6,

		HAS_EXECUTE_USER_DB_UPDATE,//数据库升级过程中是否已经执行完的标志
		SKIN_IS_NEED_RECOVER, TIME_FORE_TO_BACKGROUND,
		IS_APP_IN_BACKGROUND,//应用是否在后台
		BAIDU_PORTRAIT_INIT_UID_TIME,

		HOUR24_VIEW_HIDE, FORCE_AVATAR_ID, REPLACE_AVATAR_LAST, NUMBER_AQI_MAP_INIT, USER_CONTROL_FPS_SETTINGS, LOGIN_TYPE,

		WEB_VIEW_UA,

		FOREGROUND_LOC_AREA_PARENT_ID,//记录当前前台显示的天气对应的区域情况
		COMMERCE_TAB_RED_SHOW_TIME,//记录调价red绑定的show时间
		EMAR_COMMERCE_TAB_RED_SHOW_TIME,//记录电商商城 js red绑定的show时间
		ALERT_OPT_INFO, FOOT_PRINT_LOC, PRE_CHANNEL, SHOW_PARENT_CITY_CONTROL, DISMISS_WEATHER_SERVICE_CARD, IS_AB_TEST, AB_TEST_TYPE, INDEX_RUN_ASKED,
		COMMERCE_TAB_DATA, VIP_ORDER_AB_TEST,

		//生活指数卡片新版行动计划 -- 是否展示新卡片
		NEED_SHOW_NEW_CARD,
		//强制展示新的生活指数卡片
		NEW_CARD_FORCE_SHOW,
		//生活指数卡片新版行动计划 -- 新卡片是否命中AB
		NEW_CARD_AB,
		// 星座趣图
		ZODIAC_LIST, ZODIAC_LOGIN_TIME, ZODIAC_SET_TIME, ZODIAC_REQUEST_TIME,

		// 主会场添加区域的时间戳
		MAIN_ADD_LOCATION_TIMESTAMP,

		FLOOR_RANDOM,

		FLOOR_PERCENT,

		FLOOR_GUIDE,

		DOMAIN_HTTPS_PERCENT,

		DOMAIN_HTTPS,

		FLOAT_BALL_PERCENT,

		FLOAT_BALL_BLK_STATE,

		FLOAT_BALL_RANDOM,

		SHOULD_SHOW_TABME_PERMISSION_GUIDE,

		/**
		 * 启动1像素保活服务
		 */
		ONE_PIXEL_ACTIVITY,

		/**
		 * 是否录入了黑名单
		 */
		ONE_PIXEL_BLACK_STATE,
		;

	}

	@Override
	public String getPreferenceName() {
		// Resolves to the string the enum constant carries, not the constant's name, so the file
		// on disk is "default".
		return PreferenceNameEnum.DEFAULT.toString();
	}

	@Override
	public int getFileMode() {
		// Only this app can read or write the file.
		return Context.MODE_PRIVATE;
	}

	/**
	 * 屏蔽广告
	 */
	public boolean getSettingADControl() {
		// The key comes from a separate key class and defaults to true when the setting has never
		// been written.
		return getBoolean(new SettingADControlKey(), true);
	}

	/**
	 * 足迹开关
	 */
	public boolean getSettingFootPrint() {
		// An inline key whose name is a literal; any other code reading this setting must use the
		// same string.
		return getBoolean(new IPreferKey() {
			@Override
			public String name() {
				return "SettingFootPrintKey";
			}
		}, true);
	}

	public boolean getUserControlFPS() {
		return getBoolean(KeyConstant.USER_CONTROL_FPS_SETTINGS, false);
	}

	/**
	 * 保存之前使用的渠道
	 */
	public void setPreChannel(String channel) {
		setString(KeyConstant.PRE_CHANNEL, channel);
	}

	/**
	 * 获取之前使用的渠道
	 */
	public String getPreChannel() {
		return getString(KeyConstant.PRE_CHANNEL, "");
	}

	/**
	 * Can only set the flag to true; nothing in this class clears it.
	 */
	public void setUserControlFPS() {
		setBoolean(KeyConstant.USER_CONTROL_FPS_SETTINGS, true);
	}

	public int getNumAqiMap() {
		return getInt(KeyConstant.NUMBER_AQI_MAP_INIT, 0);
	}

	public void setNumAqiMap(int num) {
		setInt(KeyConstant.NUMBER_AQI_MAP_INIT, num);
	}

	public boolean getChangeReplaceAvatar() {
		return getBoolean(KeyConstant.REPLACE_AVATAR_LAST, false);
	}

	public void setChangedReplaceAvatar(boolean value) {
		setBoolean(KeyConstant.REPLACE_AVATAR_LAST, value);
	}

	public void setTabHeight(int v) {
		setInt(KeyConstant.TAB_HEIGHT, v);
	}

	public int getAvatarId() {
		// Avatar 8 is used until an id is saved.
		return getInt(KeyConstant.AVATAR_ID, 8);
	}

	public void setAvatarId(int v) {
		setInt(KeyConstant.AVATAR_ID, v);
	}

	public int getForceAvatarId() {
		// -1 comes back when no forced avatar has been stored.
		int result = getInt(KeyConstant.FORCE_AVATAR_ID, -1);
		return result;
	}

	public void setForceAvatarId(int v) {
		setInt(KeyConstant.FORCE_AVATAR_ID, v);
	}

	public String getAvatarName() {
		return getString(KeyConstant.AVATAR_NAME, "mona");
	}

	public void setAvatarName(String v) {
		setString(KeyConstant.AVATAR_NAME, v);
	}

	public long getWindowInterval() {
		// 5 * 1000 = 5000 when nothing is stored; no setter for this key exists in this class.
		return getLong(KeyConstant.WINDOW_INTERVAL, 5 * 1000);
	}

	public int getVoiceId() {
		return getInt(KeyConstant.VOICE_ID, 1);
	}

	public void setVoiceId(int v) {
		setInt(KeyConstant.VOICE_ID, v);
	}

	public boolean isHaveFeedBackPhoto() {
		return getBoolean(KeyConstant.HAVE_FEEDBACK_PHOTO, false);
	}

	public void setHaveFeedBackPhoto(boolean v) {
		setBoolean(KeyConstant.HAVE_FEEDBACK_PHOTO, v);
	}

	public boolean isUpgradeUserDbSuccess() {
		return getBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, false);
	}

	public void setIsUpgradeUserDbSuccess(boolean v) {
		setBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, v);
	}

	public void setHasExecuteUserDbUpdate(boolean flag) {
		setBoolean(KeyConstant.HAS_EXECUTE_USER_DB_UPDATE, flag);
	}

	public String getWebViewUa() {
		return getString(KeyConstant.WEB_VIEW_UA, "");
	}

	public boolean needRecoverSkin() {
		// Reads true until setRecoverSkin has run once; from then on it stays false.
		return getBoolean(KeyConstant.SKIN_IS_NEED_RECOVER, true);
	}

	public void setRecoverSkin() {
		setBoolean(KeyConstant.SKIN_IS_NEED_RECOVER, false);
	}

	/**
	 * 保存前台区域所对应的父级区域ID
	 */
	public void saveForeGroundLocAreaParentID(long parentID) {
		setLong(KeyConstant.FOREGROUND_LOC_AREA_PARENT_ID, parentID);
	}

	public long getForeGroundLocAreaParentID() {
		// -1 when no parent area id has been saved.
		return getLong(KeyConstant.FOREGROUND_LOC_AREA_PARENT_ID, -1);
	}

	/**
	 * 保存天气装备足迹位置ID
	 */
	public void saveFootPrintLoc(String footPrintLoc) {
		setString(KeyConstant.FOOT_PRINT_LOC, footPrintLoc);
	}

	public String getFootPrintLoc() {
		return getString(KeyConstant.FOOT_PRINT_LOC, "");
	}

	/**
	 * 保存WebView的UA
	 */
	public void saveWebViewUa(String ua) {
		setString(KeyConstant.WEB_VIEW_UA, ua);
	}

	public void setShowTabmePermissionGuide(boolean isShow) {
		setBoolean(KeyConstant.SHOULD_SHOW_TABME_PERMISSION_GUIDE, isShow);

	}

	/**
	 * 获取Tab me是否应该展示权限设置
	 *
	 * @return true展示，false不展示
	 */
	public boolean getShowTabmePermissionGuide() {
		// 默认不展示
		return getBoolean(KeyConstant.SHOULD_SHOW_TABME_PERMISSION_GUIDE, false);

	}

	/**
	 * 是否是A/B组
	 */
	public void setIsABTest(boolean flag) {
		setBoolean(KeyConstant.IS_AB_TEST, flag);
	}

	public void setUserABType(int types) {
		setInt(KeyConstant.AB_TEST_TYPE, types);
	}

	public boolean isABTest() {
		return getBoolean(KeyConstant.IS_AB_TEST, false);
	}

	public int getUserABType() {
		return getInt(KeyConstant.AB_TEST_TYPE, 0);
	}


	/**
	 * 生活指数卡片新版行动计划 -- 是否展示新卡片（1展示，2不展示）
	 */
	public void setNeedShowNewCard(boolean showNewCard) {
		// Stored as an int rather than a boolean so that 0, the getter's default, can mean "never
		// decided".
		setInt(KeyConstant.NEED_SHOW_NEW_CARD, showNewCard ? 1 : 2);
	}

	/**
	 * 是否展示新的卡片样式
	 */
	public int getNeedShowNewCardType() {
		// Returns 1 (show), 2 (do not show) or 0 if setNeedShowNewCard was never called.
		return getInt(KeyConstant.NEED_SHOW_NEW_CARD, 0);
	}

	/**
	 * 生活指数卡片新版行动计划 -- 强制展示新的生活指数卡片
	 */
	public void setForceShowNewCard(boolean flag) {
		setBoolean(KeyConstant.NEW_CARD_FORCE_SHOW, flag);
	}

	/**
	 * 生活指数卡片新版行动计划 -- 强制展示新的生活指数卡片
	 */
	public boolean isForceShowNewCard() {
		return getBoolean(KeyConstant.NEW_CARD_FORCE_SHOW, false);
	}

	/**
	 * 生活指数卡片新版行动计划 -- 新卡片是否命中AB
	 */
	public void setNewCardAB(boolean flag) {
		setBoolean(KeyConstant.NEW_CARD_AB, flag);
	}

	/**
	 * 生活指数卡片新版行动计划 -- 新卡片是否命中AB
	 */
	public boolean isNewCardAB() {
		return getBoolean(KeyConstant.NEW_CARD_AB, false);
	}

	public boolean isIndexRunAsked() {
		return getBoolean(KeyConstant.INDEX_RUN_ASKED, false);
	}

	// 星座集卡
	public long getZodiacLoginTime() {
		return getLong(KeyConstant.ZODIAC_LOGIN_TIME, 0);
	}

	public long getZodiacSetTime() {
		return getLong(KeyConstant.ZODIAC_SET_TIME, 0);
	}

	public long getZodiacTime() {
		return getLong(KeyConstant.ZODIAC_REQUEST_TIME, 0);
	}

	public void setZodiacLoginTime(long loginTime) {
		setLong(KeyConstant.ZODIAC_LOGIN_TIME, loginTime);
	}

	public void setZodiacSetTime(long setTime) {
		setLong(KeyConstant.ZODIAC_SET_TIME, setTime);
	}

	public void setZodiacTime(long time) {
		setLong(KeyConstant.ZODIAC_REQUEST_TIME, time);
	}

	public void setMainAddLocationTimestamp(long time) {
		setLong(KeyConstant.MAIN_ADD_LOCATION_TIMESTAMP, time);
	}

	public long getMainAddLocationTimestamp() {
		return getLong(KeyConstant.MAIN_ADD_LOCATION_TIMESTAMP, 0);
	}

	//是否显示上一级城市开关
	public void setParentCityShow(boolean is_show) {
		setBoolean(KeyConstant.SHOW_PARENT_CITY_CONTROL, is_show);
	}


	public boolean getParentCityShow() {
		return getBoolean(KeyConstant.SHOW_PARENT_CITY_CONTROL, false);
	}

	//设置是否已经展示过服务卡片
	public void setDismissWeatherServiceCard(boolean show) {
		setBoolean(KeyConstant.DISMISS_WEATHER_SERVICE_CARD, show);
	}

	public boolean dismissWeatherServiceCard() {
		return getBoolean(KeyConstant.DISMISS_WEATHER_SERVICE_CARD, false);
	}

	public int getFloorRandom() {
		// -999 is the sentinel for "no bucket drawn yet"; needShowFloor replaces it with a value
		// from 1 to 99 on its first check.
		return getInt(KeyConstant.FLOOR_RANDOM, -999);
	}

	public void setFloorRandom(int random) {
		setInt(KeyConstant.FLOOR_RANDOM, random);
	}

	/**
	 * A default of 0 turns the floor off for every bucket, since buckets start at 1 and the test
	 * is strictly less-than.
	 */
	private int getFloorPercent() {
		return getInt(KeyConstant.FLOOR_PERCENT, 0);
	}

	public void setFloorPercent(int percent) {
		setInt(KeyConstant.FLOOR_PERCENT, percent);
	}

	public void saveFloorShow() {
		// Writing false marks the guide as shown; needShowFloorGuide defaults to true, so the
		// guide shows until this is called.
		setBoolean(KeyConstant.FLOOR_GUIDE, false);
	}

	public boolean needShowFloorGuide() {
		return getBoolean(KeyConstant.FLOOR_GUIDE, true);
	}

	private int getDomainHttpsPercent() {
		// Defaults to 100, so while unset every bucket from 1 to 99 passes and needUseHttps
		// returns true.
		return getInt(KeyConstant.DOMAIN_HTTPS_PERCENT, 100);
	}

	public void setDomainHttpsPercent(int domainHttpsPercent) {
		setInt(KeyConstant.DOMAIN_HTTPS_PERCENT, domainHttpsPercent);
	}

	public int getDomainHttpsRandom() {
		return getInt(KeyConstant.DOMAIN_HTTPS, -999);
	}

	public void setDomainHttpsRandom(int random) {
		setInt(KeyConstant.DOMAIN_HTTPS, random);
	}

	public boolean getAvatarSwitch() {
		// Reads the app's default SharedPreferences, not this file, so the listeners registered
		// below do not see changes to it.
		return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean("assist_shop_setting_avatar_switch", true);
	}

	public void setAvatarSwitch(boolean status) {
		// apply() updates memory at once and writes to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).edit().putBoolean("assist_shop_setting_avatar_switch", status).apply();
	}

	public int getFloatBallPercent() {
		return getInt(KeyConstant.FLOAT_BALL_PERCENT, 0);
	}


	public int getFloatBallRandom() {
		return getInt(KeyConstant.FLOAT_BALL_RANDOM, -999);
	}

	/**
	 * Set through setFloatBallBlackState; when true, needShowFloatBallByServerConfig refuses
	 * regardless of percent.
	 */
	private boolean isFloatBallBlackState() {
		return getBoolean(KeyConstant.FLOAT_BALL_BLK_STATE, false);
	}

	/**
	 * The user-facing switch, stored in the default SharedPreferences and off by default;
	 * needShowFloatBall combines it with the server gate.
	 */
	private boolean isDesktopHelperSwitchOn() {
		return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext())
				.getBoolean("setting_desktop_helper_switch", false);
	}

	public void setFloatBallBlackState(boolean state) {
		setBoolean(KeyConstant.FLOAT_BALL_BLK_STATE, state);
	}

	public void setFloatBallRandom(int random) {
		setInt(KeyConstant.FLOAT_BALL_RANDOM, random);
	}

	public void setFloatBallPercent(int percent) {
		setInt(KeyConstant.FLOAT_BALL_PERCENT, percent);
	}

	private boolean isOnePixelBlackState() {
		return getBoolean(KeyConstant.ONE_PIXEL_BLACK_STATE, false);
	}

	public void setOnePixelBlackState(boolean state) {
		setBoolean(KeyConstant.ONE_PIXEL_BLACK_STATE, state);
	}

	private boolean isOnePixelActivity() {
		return getBoolean(KeyConstant.ONE_PIXEL_ACTIVITY, false);
	}

	public void setOnePixelState(boolean state) {
		setBoolean(KeyConstant.ONE_PIXEL_ACTIVITY, state);
	}


	public boolean showFloatBallOnlyLauncher() {
		return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext())
				.getBoolean("setting_desktop_helper_show_only_desk_switch", false);
	}

	/**
	 * 是否同意过当前版本协议
	 */
	public boolean getHasMainDialogAgreementAgreed() {
		// The key belongs to CtaAgreePrefer's enum but is stored in this file. Example: nothing
		// stored gives 0 >= 1, false; a stored 1 gives true.
		return getLong(CtaAgreePrefer.KeyConstant.HAS_MAIN_DIALOG_AGREEMENT_AGREED, 0) >= CURRENT_AGREEMENT_VERSION;
	}

	public void setHasMainDialogAgreementAgreed(long agreement_version) {
		setLong(CtaAgreePrefer.KeyConstant.HAS_MAIN_DIALOG_AGREEMENT_AGREED, agreement_version);
	}

	/**
	 * Each device and configuration check returns false at the first one that fails; a bucket is
	 * only drawn, and saved, once all of them pass.
	 */
	public boolean needShowFloatBallByServerConfig() {
		//如果是Q版本则直接返回false
		if (DeviceTool.isAtLeastQ()) {
			return false;
		}
		//YunOS上不开放
		if (DeviceTool.isYunOS()) {
			return false;
		}
		//不支持悬浮窗权限设置时不开启
		if (!DeviceTool.supportManageOverlaySettings(true)) {
			return false;
		}
		//加黑的机型直接返回false
		if (isFloatBallBlackState()) {
			return false;
		}
		//19以下版本也不会开启
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		// False when no local IFloatBallManager is available from APIManager.
		if (APIManager.getLocal(IFloatBallManager.class) == null) {
			return false;
		}
		int random = getFloatBallRandom();
		if (random == -999) {
			Random random1 = new Random();
			// nextInt(99) yields 0 to 98, so buckets run from 1 to 99; saving it keeps the device
			// in the same bucket on later calls.
			random = random1.nextInt(99) + 1;
			setFloatBallRandom(random);
		}
		// Strict less-than: with percent 30, bucket 29 passes and bucket 30 fails; percent 0
		// admits no device and 100 admits all.
		if (random < getFloatBallPercent()) {
			return true;
		}
		return false;
	}

	public boolean needShowFloatBall() {
		// The server gate runs first and can draw and save the bucket even when the user's switch
		// turns out to be off.
		return needShowFloatBallByServerConfig() && isDesktopHelperSwitchOn();
	}

	public boolean needStartOnePixelActivityByServerConfig() {
		//如果是Q版本则直接返回false
		if (DeviceTool.isAtLeastQ()) {
			return false;
		}
		// The blacklist flag wins over the enable flag read below.
		if (isOnePixelBlackState()) {
			return false;
		}
		return isOnePixelActivity();
	}

	public boolean needShowFloor() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		// The floor is only offered when the current language is CN.
		ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
		if (ELanguage.CN != language) {
			return false;
		}
		// A developer flag in the default SharedPreferences skips bucketing, but only after the
		// SDK and language checks pass.
		boolean isForceShow = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean(
				"setting_develop_force_show_floor", false);
		if (isForceShow) {
			return true;
		}
		// Uses its own stored bucket, independent of the float ball's, so a device can pass one
		// gate and fail the other.
		int random = getFloorRandom();
		if (random == -999) {
			Random random1 = new Random();
			random = random1.nextInt(99) + 1;
			setFloorRandom(random);
		}
		if (random < getFloorPercent()) {
			return true;
		}
		return false;
	}

	public boolean needUseHttps() {
		// No device or language checks here; the result depends only on the stored bucket and the
		// stored percent, which defaults to 100.
		int random = getDomainHttpsRandom();
		if (random == -999) {
			Random random1 = new Random();
			random = random1.nextInt(99) + 1;
			setDomainHttpsRandom(random);
		}
		if (random < getDomainHttpsPercent()) {
			return true;
		}
		return false;
	}

	/**
	 * Reads a value of the default's type (String, Integer, Long, Boolean or Float); any other
	 * default type is returned as it is.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(IPreferKey key, T defValue) {
		// The branches are chosen by the runtime type of the default. Example: get(key, 5) goes to
		// getInt and returns an Integer. A null default matches no branch and comes back as null;
		// types such as Double are returned without reading the file.
		if (defValue instanceof String) {
			return (T) getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return (T) Integer.valueOf(getInt(key, (Integer) defValue));
		} else if (defValue instanceof Long) {
			return (T) Long.valueOf(getLong(key, (Long) defValue));
		} else if (defValue instanceof Boolean) {
			return (T) Boolean.valueOf(getBoolean(key, (Boolean) defValue));
		} else if (defValue instanceof Float) {
			return (T) Float.valueOf(getFloat(key, (Float) defValue));
		}
		return defValue;
	}

	/**
	 * Listens for changes of this preference file (keys are the IPreferKey names).
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// Only keys written to this file are reported, not the keys stored in the default
		// SharedPreferences. Android keeps these listeners by weak reference, so the caller must
		// hold its own reference or callbacks may stop.
		prefs().registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// Must be passed the same listener instance that was registered.
		prefs().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
