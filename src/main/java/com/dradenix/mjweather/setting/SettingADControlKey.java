/*
 * Supplies the fixed key name SettingADControlKey through IPreferKey for use with the preferences
 * store.
 */
package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 设置广告控制表
 */
public class SettingADControlKey implements IPreferKey {

    @Override
    public String name() {
        return "SettingADControlKey";
    }

}
