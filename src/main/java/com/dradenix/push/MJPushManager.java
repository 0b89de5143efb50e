/*
 * Starts and stops the third-party push SDK service for the app. initGeitui does nothing unless
 * the new-message setting and the process push-lock flag are both true. When both are true, it
 * registers the push activity, initializes the SDK with MJPushService, applies the silent-time
 * setting and registers MJPushIntentService, all against the application context.
 */
package com.dradenix.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Method;

public class MJPushManager {
    /**
     * 初始化个推
     */
    public static void initGeitui() {
        SettingNotificationPrefer preference = SettingNotificationPrefer.getInstance();
        boolean isNewMessage = preference.getNewMessageStat();
        boolean isDisturb = preference.getNotDisturStat();

        ProcessPrefer processPrefer = new ProcessPrefer();

        if (isNewMessage && processPrefer.getGetPushLock()) {
            com.igexin.sdk.PushManager pushManager = com.igexin.sdk.PushManager.getInstance();
            // 使用反射注册Activity
            try {
                // registerPushActivity is looked up by reflection and made accessible so it can be
                // invoked even when it is not public; any failure is only logged and
                // initialization still goes on.
                Method registerPushActivity = com.igexin.sdk.PushManager.class
                        .getDeclaredMethod("registerPushActivity", Context.class, Class.class);
                registerPushActivity.setAccessible(true);
                registerPushActivity.invoke(pushManager, AppDelegate.getAppContext(), MJPushServiceActivity.class);
            } catch (Throwable t) {
                MJLogger.e("MJPushManager", t);
            }
            pushManager.initialize(AppDelegate.getAppContext(), MJPushService.class);
            //推送服务 免打扰设置
            if (isDisturb) {
                // Do-not-disturb passes 23 and 6; otherwise 0 and 0 are passed, so a value set by
                // an earlier call is overwritten on every init.
                pushManager.setSilentTime(AppDelegate.getAppContext(), 23, 6);
            } else {
                pushManager.setSilentTime(AppDelegate.getAppContext(), 0, 0);
            }
            pushManager.registerPushIntentService(AppDelegate.getAppContext(), MJPushIntentService.class);
        }
    }

    /**
     * 停止个推服务
     */
    public static void stopGeiTui() {
        PushManager.getInstance().stopService(AppDelegate.getAppContext());
    }

}
