/*
 * Shows the healthy-personality settings screen built from R.xml.setting_personality_healthy and
 * titled with setting_personality_function; everything else is inherited from
 * MJPreferenceFragment.
 */
package com.dradenix.mjweather.setting.fragment;

import androidx.annotation.NonNull;

import com.dradenix.mvpframe.MJPreferenceFragment;

import moji.com.mjweather.R;

public class SettingPersonalityHealthyFragment extends MJPreferenceFragment {
    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_function);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_healthy;
    }
}
