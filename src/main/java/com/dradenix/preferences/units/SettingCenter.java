/*
 * Holds the app's display settings behind a lazily created singleton: interface language, the
 * follow-language flag, temperature, pressure and wind-speed units, voice language and the
 * weather-alert switch. Most values are read from and written to a ProcessPrefer as enum names,
 * and the getters turn the stored name back into the enum; only the weather-alert switch reads the
 * default SharedPreferences. When the follow-language flag is set, the unit getters ignore the
 * stored units and ask the unit enums, which call back into getCurrentLanguage. The static prefs
 * fields are assigned only in the constructors, so an instance must exist before they are used.
 */
package com.dradenix.preferences.units;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingCenter{
	/**
	 * Locale tags of every non-DEFAULT ELanguage, built by initLanguageTags and shared by all
	 * callers.
	 */
	private static volatile List<String> languageTags;
	private static volatile SettingCenter instance;
	private static final Object lock = new Object();
	static SharedPreferences sharedPrefs;
	public static final String KEY_PREF_KEY_MN_WEATHER_ALERT = "pref_key_mn_weather_alert";
	/**
	 * Last language name read or set. It is filled in only in the main process, so other processes
	 * re-read ProcessPrefer on each call.
	 */
	private String cachedLanguage = null;
	private static ProcessPrefer processPrefs ;

	/**
	 * Whichever getInstance overload runs first decides which constructor, and so which context,
	 * backs the static prefs fields.
	 */
	private SettingCenter(Context context)
	{
		processPrefs = new ProcessPrefer(context) ;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context) ;
	}

	private SettingCenter() {
		processPrefs = new ProcessPrefer() ;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
	}

	/**
	 * Double-checked creation. Only the first caller's context is used, and later contexts are
	 * ignored. instance is volatile, so another thread sees it only after construction is fully
	 * published.
	 */
	public static SettingCenter getInstance(Context context)
	{
		if (null == instance)
		{
			synchronized (lock)
			{
				if (null == instance)
				{
					instance = new SettingCenter(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Same double-checked creation, using the application context from AppDelegate when no context
	 * is given.
	 */
	public static SettingCenter getInstance()
	{
		if (null == instance)
		{
			synchronized (lock)
			{
				if (null == instance)
				{
					instance = new SettingCenter();
				}
			}
		}

		return instance;
	}

	/**
	 * Reads the stored name directly from ProcessPrefer, without cachedLanguage and without
	 * resolving DEFAULT, so it can return DEFAULT.
	 */
	public ELanguage getCurrentLanguage(Boolean hasCache) {
		return ELanguage.valueOf(processPrefs.getCurrentLanguage(ELanguage.DEFAULT.name()));
	}

	public ELanguage getCurrentLanguage() {
		String language = cachedLanguage;
		if (TextUtils.isEmpty(language)) {
			language = processPrefs.getCurrentLanguage(ELanguage.DEFAULT.name());
			if (AppDelegate.isMainProcess()) cachedLanguage = language;
		}
		// A stored DEFAULT means follow the system language. getSystemLanguage yields CN, HK or
		// TW, and a DEFAULT result would be mapped to CN.
		if (language.equals(ELanguage.DEFAULT.name())) {
			ELanguage sysLanguage = getSystemLanguage();
			return (sysLanguage == ELanguage.DEFAULT) ? ELanguage.CN : sysLanguage;
		} else {
			return ELanguage.valueOf(language);
		}
	}
	/**
	 * 系统语言
	 */
	public ELanguage getSystemLanguage() {
		Locale systemLocale = null;
		ELanguage result = ELanguage.DEFAULT;

		// Above API 23 the system locale list is matched against the supported tags, so a list of
		// fr then zh-TW picks zh-TW. Any exception is logged and the plain default locale is used
		// instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
			try {
				LocaleList locales = ContextLanguageHelper.getDefaultLanguage();
				if(languageTags == null || languageTags.isEmpty())
					initLanguageTags();
				if(languageTags != null && !languageTags.isEmpty()) {
					String[] arr = new String[languageTags.size()];
					systemLocale = locales.getFirstMatch(languageTags.toArray(arr));
				}
			} catch (Exception e) {
				MJLogger.e("SettingCenter",e);
			}
		}
		if (null == systemLocale) {
			systemLocale = Locale.getDefault();
		}
		// The language code is upper-cased but compared ignoring case. Chinese with HK or MO gives
		// HK, with TW gives TW, and with any other country gives CN. Every non-Chinese locale also
		// gives CN, so the result is never DEFAULT.
		String language = systemLocale.getLanguage().toUpperCase(systemLocale);
		String country = systemLocale.getCountry();

		if ("zh".equalsIgnoreCase(language)) {
			if("HK".equalsIgnoreCase(country)){
				result = ELanguage.HK;
			}else if("TW".equalsIgnoreCase(country)){
				result = ELanguage.TW;
			}else if("MO".equalsIgnoreCase(country)){
				result = ELanguage.HK;
			}else{
				result = ELanguage.CN;
			}
		} else {
			result = ELanguage.CN;
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initLanguageTags() {
		ELanguage[] elts = ELanguage.values();
		List<String> tags = new ArrayList<>();
		for (ELanguage language : elts) {
			if (ELanguage.DEFAULT != language) {
				String languageTag = language.getLocale().toLanguageTag();
				if (!TextUtils.isEmpty(languageTag)) {
					tags.add(languageTag);
				}
			}
		}
		languageTags = tags;
	}

	/**
	 * null is stored as DEFAULT, which getCurrentLanguage later resolves through the system
	 * language. The cache is updated before the write, so the main process sees the new value on
	 * its next read.
	 */
	public void setCurrentLanguage(ELanguage currentLanguage) {
		if (null == currentLanguage) currentLanguage = ELanguage.DEFAULT;
		if (AppDelegate.isMainProcess()) cachedLanguage = currentLanguage.name();
		processPrefs.setCurrentLanguage(currentLanguage.name());
	}

	public Boolean getCurrentUnit() {
		return processPrefs.getCurrentUnit() ; 
	}

	public void setCurrentUnit(boolean currentUnit) {
		processPrefs.setCurrentUnit(currentUnit);
	}

	public UNIT_TEMP getCurrentUnitTemperature() {

		if (getCurrentUnit()) {
			// 本土用户摄氏度 华氏度单位，根据其使用的语言展示
			return UNIT_TEMP.getUnitTempByCurrentLanguage();
		}

		UNIT_TEMP temp = UNIT_TEMP.CENTIGRADE ;
		// Otherwise the stored unit is read with CENTIGRADE as the default name, and the returned
		// value is turned back into UNIT_TEMP through its name.
		return UNIT_TEMP.valueOf(processPrefs.getCurrentUnitTemperature(temp.name()).name()) ; 
	}

	public void setCurrentUnitTemperature(UNIT_TEMP currentUnitTemperature) {
		// null is stored as CENTIGRADE. The pressure and speed setters fall back to HECTOPASCAL
		// and BEAUFORT_SCALE in the same way.
		if (null == currentUnitTemperature) currentUnitTemperature = UNIT_TEMP.CENTIGRADE;
		processPrefs.setCurrentUnitTemperature(currentUnitTemperature.name());
	}

	public UNIT_PRESSURE getCurrentUnitPressure() {

		if (getCurrentUnit()) {
			// 本土用户 权益单位，根据其使用的语言展示
			return UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
		}
		UNIT_PRESSURE unit_pressure = UNIT_PRESSURE.HECTOPASCAL ;
		return UNIT_PRESSURE.valueOf(processPrefs.getCurrentUnitPresure(unit_pressure.name()).name()) ; 
	}

	public void setCurrentUnitPressure(UNIT_PRESSURE currentUnitPressure) {
		if (null == currentUnitPressure) currentUnitPressure = UNIT_PRESSURE.HECTOPASCAL;
		processPrefs.setCurrentUnitPressure(currentUnitPressure.name());
	}

	public UNIT_SPEED getCurrentUnitSpeed() {

		if (getCurrentUnit()) {
			// 本土用户 权益单位，根据其使用的语言展示
			return UNIT_SPEED.getUnitSpeedByCurrentLanguage() ; 
		}

		UNIT_SPEED unit_speed = UNIT_SPEED.BEAUFORT_SCALE ; 
		// BEAUFORT_SCALE is passed as the default when no speed unit has been saved.
		UNIT_SPEED currentUnitSpeed = UNIT_SPEED.valueOf(processPrefs.getCurrentUnitSpeed(unit_speed.name()).name()) ; 
		// 非香港语言下不使用香港风速描述，改用当前语言对应的风速单位
		if (UNIT_SPEED.DESCRIP_HK == currentUnitSpeed && ELanguage.HK != getCurrentLanguage()) {
			// For example, a stored DESCRIP_HK under TW becomes METERS_PER_SECOND, and under CN it
			// becomes BEAUFORT_SCALE.
			currentUnitSpeed = UNIT_SPEED.getUnitSpeedByCurrentLanguage(); 
		}

		return currentUnitSpeed ; 
	}

	public void setCurrentUnitSpeed(UNIT_SPEED currentUnitSpeed) {
		if (null == currentUnitSpeed) currentUnitSpeed = UNIT_SPEED.BEAUFORT_SCALE;
		processPrefs.setCurrentUnitSpeed(currentUnitSpeed.name());
	}

	/**
	 * @return true for turn on, false for turn off
	 */
	public boolean getSettingMnWeatherAlert() {
		// Defaults to true when the key has never been written.
		return sharedPrefs.getBoolean(KEY_PREF_KEY_MN_WEATHER_ALERT, true);
	}

	public VOICE_LANGUAGE getVoicetLanguage() {
		VOICE_LANGUAGE voiceLang;
		// Only avatar ids 2 and 8 use the saved voice language. Every other avatar gets CN,
		// whatever was stored.
		int selectedAvatarId = new DefaultPrefer().getAvatarId();
		if (selectedAvatarId == 2
				|| selectedAvatarId == 8) {
			voiceLang = VOICE_LANGUAGE.valueOf(processPrefs.getVoiceLanguage());
		} else {
			voiceLang = VOICE_LANGUAGE.CN;
		}
		return voiceLang;
	}

	public void setVoiceLanguage(VOICE_LANGUAGE voiceLanguage) {
		// null is saved as DEFAULT_VOICE.
		if (null == voiceLanguage) voiceLanguage = VOICE_LANGUAGE.DEFAULT_VOICE;
		processPrefs.setVoiceLanguage(voiceLanguage.name());
	}

	
}
