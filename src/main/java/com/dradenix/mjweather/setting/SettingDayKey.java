package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 上次上报天气背景设置的日期
 */
public class SettingDayKey implements IPreferKey {

    @Override
    public String name() {
        return "SettingDayKey";
    }

}
