/*
 * Makes this fragment the click listener of four rows on the launcher widget page. Each click is
 * then matched by key to a NavigationManager screen, and each one opens from the current activity.
 * Any key that is not recognised is left to default handling.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mvpframe.MJPreferenceFragment;

import moji.com.mjweather.R;

/**
 * Launcher widget (plugin skin) page: entries to the skin shop, the skin settings, the guide on
 * adding a widget to the launcher and the help page for widgets that stopped working.
 */
public class SettingLauncherPluginSKinFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener {

    public static final String KEY_SKIN_SHOP = "pref_key_launcher_skin_shop";
    public static final String KEY_SKIN_SETTING = "pref_key_launcher_skin_setting";
    public static final String KEY_HOW_ADD = "pref_key_launcher_skin_how_add";
    public static final String KEY_SOLVE = "pref_key_launcher_skin_solve";

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_launcher_widget);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_launcher_plugin_skin;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Each key is looked up in the inflated XML. A row the XML lacks is skipped, so it never
        // reaches onPreferenceClick.
        for (String key : new String[]{KEY_SKIN_SHOP, KEY_SKIN_SETTING, KEY_HOW_ADD, KEY_SOLVE}) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only rows registered in addOnClickListener have this listener, so the key here is one of
        // the four constants. Returning false in the default branch lets normal click handling
        // run.
        switch (preference.getKey()) {
            case KEY_SKIN_SHOP:
                NavigationManager.gotoSettingSKinShop(getActivity());
                return true;
            case KEY_SKIN_SETTING:
                // The row's title becomes the title of the skin setting screen. A row without a
                // title passes an empty string, so the screen never gets null.
                CharSequence title = preference.getTitle();
                NavigationManager.gotoSkinSetting(getActivity(), title == null ? "" : title.toString());
                return true;
            case KEY_HOW_ADD:
                NavigationManager.gotoSkinTeacher(getActivity());
                return true;
            case KEY_SOLVE:
                NavigationManager.gotoSolveSkinCarsh(getActivity());
                return true;
            default:
                return false;
        }
    }
}
