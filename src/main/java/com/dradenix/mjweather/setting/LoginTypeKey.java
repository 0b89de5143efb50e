package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 上次登录方式
 */
public class LoginTypeKey implements IPreferKey {

    @Override
    public String name() {
        return "LoginTypeKey";
    }

}
