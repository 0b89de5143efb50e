package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 天气助手（形象）开关
 */
public class SettingAssistKey implements IPreferKey {

    @Override
    public String name() {
        return "SettingAssistKey";
    }

}
