package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 足迹开关
 */
public class SettingFootPrintKey implements IPreferKey {

    @Override
    public String name() {
        return "SettingFootPrintKey";
    }

}
