/*
 * Settings page for the dynamic weather background. One switch turns scene animation on or off,
 * and another chooses whether ad backgrounds replace the default one. addOnClickListener loads
 * both from WeatherScenePreference, and onPreferenceChange writes them back and reports statistics
 * events. setUpView drops the animation switch on low-end devices. A day string kept in
 * DefaultPrefer limits one event to the first ad-background change of each calendar day.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjweather.setting.SettingDayKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weathersence.data.WeatherScenePreference;

import java.text.SimpleDateFormat;
import java.util.Date;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态天气背景页
 */
public class SettingPersonalityWeatherBackgroundFragment extends MJPreferenceFragment
    implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

  private MJPreferenceWithSwitchButton animSwitch;
  /**
   * Created in addOnClickListener; onPreferenceChange relies on that having run first.
   */
  private WeatherScenePreference scenePreference;

  private MJPreferenceWithSwitchButton defaultBgSwitch;

  /**
   * Formats the current local date as an eight-digit yyyyMMdd string, which is compared as text
   * with the stored day.
   */
  private String getTodayDate() {
    Date date = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    String dateString = formatter.format(date);
    return dateString;
  }

  private String getSavedDay() {
    DefaultPrefer defaultPrefer = new DefaultPrefer();
    SettingDayKey settingDayKey = new SettingDayKey();
    // Returns an empty string when no day has been stored yet, and that never matches a formatted
    // date.
    return defaultPrefer.get(settingDayKey, "");
  }

  private void saveTodayDate() {
    String date = getTodayDate();
    DefaultPrefer defaultPrefer = new DefaultPrefer();
    SettingDayKey settingDayKey = new SettingDayKey();
    defaultPrefer.setString(settingDayKey, date);
  }

  @Override
  protected void addOnClickListener() {
    super.addOnClickListener();

    scenePreference = new WeatherScenePreference();

    //动态天气动画
    animSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_anim");
    // The switch may be absent, so its listener and checked state are set only when it is found.
    if (animSwitch != null) {
      animSwitch.setOnPreferenceChangeListener(this);
      boolean animEnable = scenePreference.getSceneAnimEnable();
      animSwitch.setChecked(animEnable);
    }

    //替换默认广告开关
    defaultBgSwitch = (MJPreferenceWithSwitchButton) findPreference(
        "setting_personality_function_weather_background_default");
    // Unlike the animation switch, this one is used without a null check, so the preference XML
    // must define it.
    defaultBgSwitch.setOnPreferenceChangeListener(this);
    boolean isUse = scenePreference.getUseAdBackGround();
    defaultBgSwitch.setChecked(isUse);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    switch (preference.getKey()) {
      case "setting_personality_function_weather_background_anim":
        boolean animEnable = (boolean) newValue;
        if (animSwitch != null) {
          animSwitch.setChecked(animEnable);
        }
        scenePreference.setSceneAnimEnable(animEnable);
        // The event value is "1" for on and "0" for off.
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTINGS_ANIMATION_CLICK,
            animEnable ? "1" : "0");
        break;
      case "setting_personality_function_weather_background_default":
        boolean isUse = (boolean) newValue;
        if (isUse) {
          EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND_CLICK, "1");
        } else {
          EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND_CLICK, "0");
        }
        // scenePreference is updated only after this post, so subscribers should take the new
        // state from the event rather than read it back.
        EventBus.getDefault().post(new WeatherBgAdSwitchEvent(isUse));

        String date = getSavedDay();
        // Once per day: the first change on a new day stores today's string and sends
        // SET_NEW_AD_BACKGROUND, and later changes on the same day skip it.
        if (!date.equals(getTodayDate())) {
          saveTodayDate();
          EventManager.getInstance().notifEvent(EVENT_TAG.SET_NEW_AD_BACKGROUND);
        }
        scenePreference.setUseAdBackGround(isUse);
        break;
      default:
        break;
    }
    // Returning true lets the framework accept and persist the new switch state.
    return true;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent();
    switch (preference.getKey()) {
      case "setting_personality_function_weather_background_shift_source":
        break;
      case "setting_personality_function_weather_background_setting":
        break;
      default:
        break;
    }
    startActivity(intent);
    return false;
  }

  @NonNull
  @Override
  protected String titleText() {
    return getString(R.string.setting_personality_weather_background);
  }

  @Override
  protected int xmlPreferences() {
    return R.xml.setting_personality_weather_background;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void setUpView() {
    super.setUpView();

    //低端机移除功能
    if (DeviceTool.isLowEndDevice()) {
      // On low-end devices the animation switch is looked up again, reassigned to animSwitch and
      // removed from its category.
      final MJPreferenceCategory mCategory = (MJPreferenceCategory) findPreference(
          "setting_personality_function_weather_background_category");
      animSwitch = (MJPreferenceWithSwitchButton) findPreference(
          "setting_personality_function_weather_background_anim");
      mCategory.removePreference(animSwitch);
    }
  }

}
