package com.dradenix.mjweather.api;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.push.IPushSwitch;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.info.PushInfoSynchronous;

/**
 * 注册 IPushSwitch：推送总开关，与设置页"新消息通知"开关为同一个值
 */
public class PushSwitchLifeCycleHelper implements APILifeCycle, IPushSwitch {

    @Override
    public void onSubCreate() {
        APIManager.register(IPushSwitch.class, this);
    }

    @Override
    public void onSubDestroy() {
    }

    @Override
    public boolean pushSwitchStatus() {
        return SettingNotificationPrefer.getInstance().getNewMessageStat();
    }

    /**
     * 与设置页切换总开关相同：启停推送、保存开关并同步到服务器
     */
    @Override
    public void pushSwitch(boolean open) {
        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, open);
        new DefaultPrefer().setBoolean(new MessagePushKey(), open);
        if (open) {
            MJPushManager.initGeitui();
        } else {
            MJPushManager.stopGeiTui();
        }
        new PushInfoSynchronous().syncAllPushInfo();
    }
}
