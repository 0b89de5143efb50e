/*
 * Shows the personality settings list, in which each row opens a detail screen through
 * NavigationManager and logs a statistics event with a row code. addOnClickListener registers four
 * rows, and setUpView registers the information row only when the current language is CN, removing
 * it from its category otherwise. openSettingDetail turns a preference key into the screen
 * identifier by stripping "pref_key_".
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

/**
 * 个性化设置
 *
 */
public class SettingPersonalityFunctionFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener {
    private MJPreferenceCategory personalityCategory;
    private MJPreferenceWithValue informationPreference;

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_launcher_widget);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_function;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        findPreference("setting_personality_function_skin_shop_setting").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_widget").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_assist").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_weather_background").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Each case sends its own code to SET_FUNCTION_DETAIL_CLICK; the skin-shop-setting and
        // widget rows share code "1".
        switch (key) {
            case "setting_personality_function_skin_shop_setting":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "1");
                break;
            case "pref_key_setting_personality_widget":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "1");
                break;
            case "pref_key_setting_personality_skin_shop":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "4");
                break;

            case "pref_key_setting_personality_assist":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "3");
                break;
            case "pref_key_setting_personality_weather_background":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "5");
                break;
            case "pref_key_setting_personality_information":
                openSettingDetail(preference);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "2");
                break;
            default:
                break;
        }
        // Returning false leaves further click handling to the framework after navigation has
        // started.
        return false;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        personalityCategory = (MJPreferenceCategory) findPreference("pref_key_setting_personality");
        informationPreference = (MJPreferenceWithValue) findPreference("pref_key_setting_personality_information");
        // For any language other than CN the information row is removed, so it is neither shown
        // nor given a click listener.
        if (!SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")) {
            personalityCategory.removePreference(informationPreference);
        }
        if (!SettingCenter.getInstance().getCurrentLanguage().equals(ELanguage.CN)) {
            personalityCategory.removePreference(informationPreference);
        } else {
            // Only in CN does the information row get this listener, which is why its case in
            // onPreferenceClick is reachable only then.
            informationPreference.setOnPreferenceClickListener(this);
        }
    }

    private void openSettingDetail(Preference preference) {
        String preferenceKey = preference.getKey();
        // Strips every "pref_key_" occurrence: "pref_key_setting_personality_widget" becomes
        // "setting_personality_widget", while "setting_personality_function_skin_shop_setting" has
        // no prefix and is passed unchanged.
        preferenceKey = preferenceKey.replace("pref_key_", "");
        NavigationManager.gotoSettingActivityWithData(getActivity(), preferenceKey);
    }
}
