/*
 * Shows one footprint switch. When listeners are attached, the switch is set from DefaultPrefer.
 * Each change the user makes then comes back through onPreferenceChange, which writes it to
 * DefaultPrefer.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.setting.SettingFootPrintKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;

import moji.com.mjweather.R;

/**
 * Footprint setting: one switch, stored in DefaultPrefer under SettingFootPrintKey (on by
 * default); SettingFragment shows its state in the summary of the entry row.
 */
public class SettingFootPrintFragment extends MJPreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * This must equal the switch's key in setting_foot_print. If it does not, findPreference
     * returns null and the switch gets neither its state nor this listener.
     */
    public static final String KEY_FOOT_PRINT_SWITCH = "pref_key_setting_foot_print_switch";

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_foot_print);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_foot_print;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        MJPreferenceWithSwitchButton footSwitch = (MJPreferenceWithSwitchButton) findPreference(KEY_FOOT_PRINT_SWITCH);
        if (footSwitch != null) {
            // The checked state comes from DefaultPrefer, not from the preference's own stored
            // value, so the row shows the same setting the rest of the app reads.
            footSwitch.setChecked(new DefaultPrefer().getSettingFootPrint());
            footSwitch.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only Boolean values for this key are saved. Returning false for anything else rejects
        // the change, so the switch does not flip.
        if (KEY_FOOT_PRINT_SWITCH.equals(preference.getKey()) && newValue instanceof Boolean) {
            new DefaultPrefer().setBoolean(new SettingFootPrintKey(), (Boolean) newValue);
            return true;
        }
        return false;
    }
}
