package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 消息推送总开关
 */
public class MessagePushKey implements IPreferKey {

    @Override
    public String name() {
        return "MessagePushKey";
    }

}
