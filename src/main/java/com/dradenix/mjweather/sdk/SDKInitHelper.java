package com.dradenix.mjweather.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dradenix.log.MJCrashReport;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.push.MJPushIntentService;
import com.dradenix.push.MJPushService;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

/**
 * 第三方 SDK（统计、崩溃上报、推送）只在用户同意隐私协议后启用：未同意时禁用推送组件，同意后启用并初始化 SDK
 */
public class SDKInitHelper {

    /**
     * 本进程是否已初始化过 SDK
     */
    private static boolean sInitialized;

    private static final Class<?>[] PRIVACY_COMPONENTS = {MJPushService.class, MJPushIntentService.class};

    /**
     * @param agreed        用户已同意隐私协议
     * @param isMainProcess 统计日志只在主进程写入
     * @param sdkInitFlag   调用方已初始化过 SDK
     */
    public synchronized void initSDK(Context context, boolean agreed, boolean isMainProcess, boolean sdkInitFlag,
                                     boolean debug, String channel) {
        if (!agreed || sdkInitFlag || sInitialized) {
            return;
        }
        sInitialized = true;
        Context app = context.getApplicationContext();
        try {
            // 崩溃由 Bugly 捕获，统计 SDK 不再捕获
            EventManager.getInstance().init(app, channel, true, isMainProcess);
            MJCrashReport.init(app, debug, getVersionName(app), channel, MJApplication.sProcessName);
        } catch (Throwable t) {
            MJLogger.e("SDKInitHelper", t);
        }
    }

    public void enableComponents(Context context) {
        setComponentsState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public void disableComponents(Context context) {
        setComponentsState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setComponentsState(Context context, int state) {
        PackageManager pm = context.getPackageManager();
        for (Class<?> component : PRIVACY_COMPONENTS) {
            try {
                pm.setComponentEnabledSetting(new ComponentName(context, component), state, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                MJLogger.e("SDKInitHelper", e);
            }
        }
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
