/*
 * Settings page with two entries, one opening the skin shop and one opening skin settings.
 * addOnClickListener hooks both keys to onPreferenceClick, which routes by key to
 * NavigationManager.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mvpframe.MJPreferenceFragment;

import moji.com.mjweather.R;

/**
 * 皮肤商店设置页
 */
public class SettingPersonalitySkinShopFragment extends MJPreferenceFragment
    implements Preference.OnPreferenceClickListener {

  @Override
  protected void addOnClickListener() {
    super.addOnClickListener();

    //进入皮肤商店
    Preference enterSkinShop = findPreference("setting_personality_function_skin_shop_enter");
    enterSkinShop.setOnPreferenceClickListener(this);

    //皮肤设置页面
    Preference skinShop = findPreference("setting_personality_function_skin_shop_setting");
    skinShop.setOnPreferenceClickListener(this);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    switch (preference.getKey()) {
      case "setting_personality_function_skin_shop_enter":
        //进入皮肤商店
        NavigationManager.gotoSettingSKinShop(getActivity());
        break;
      case "setting_personality_function_skin_shop_setting":
        //皮肤设置
        NavigationManager.gotoSkinSetting(getActivity(), preference.getTitle().toString());
        break;
      default:
        break;
    }
    // Returns false, so the click is reported as unhandled to the preference framework after
    // navigation has already started.
    return false;
  }

  @NonNull
  @Override
  protected String titleText() {
    return getString(R.string.setting_personality_skin_shop);
  }

  @Override
  protected int xmlPreferences() {
    return R.xml.setting_personality_skin_shop;
  }

}
