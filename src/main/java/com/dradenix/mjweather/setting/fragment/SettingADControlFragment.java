package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.setting.SettingADControlKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;

import moji.com.mjweather.R;

/**
 * Ad control: one switch, stored in DefaultPrefer under SettingADControlKey (on by default). The
 * request layer reads it (DefaultPrefer.getSettingADControl) to ask the server for safe ads only.
 */
public class SettingADControlFragment extends MJPreferenceFragment implements Preference.OnPreferenceChangeListener {

    public static final String KEY_AD_CONTROL_SWITCH = "pref_key_setting_ad_control_switch";

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_ad_control);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_ad_control;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        MJPreferenceWithSwitchButton adSwitch = (MJPreferenceWithSwitchButton) findPreference(KEY_AD_CONTROL_SWITCH);
        if (adSwitch != null) {
            adSwitch.setChecked(new DefaultPrefer().getSettingADControl());
            adSwitch.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (KEY_AD_CONTROL_SWITCH.equals(preference.getKey()) && newValue instanceof Boolean) {
            new DefaultPrefer().setBoolean(new SettingADControlKey(), (Boolean) newValue);
            return true;
        }
        return false;
    }
}
