/*
 * Process-wide static holder for SDK settings: the host application and context, app key, user
 * identity, callbacks, image loader, and the debug and cloud flags. Setters store references as
 * given and getters hand them back unchanged, so each value stays null or false until its setter
 * runs. Only the image loader starts with a default, and the session time is read from UserSession
 * instead of a stored field.
 */
package com.cmcm.cmgame.localdata;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.remoteconfig.UserSession;

/**
 * 全局配置
 */
public class GlobalConfig {


    private static String userIdentity;
    private static Context appContext;
    private static Application application;
    private static String appKey;
    private static IAppCallback appCallback;
    private static IGamePlayTimeCallback playTimeCallback;
    private static IGameAdCallback adCallback;
    private static boolean debugMode;

    public static String getBuildVersion() {
        // A constant string; nothing in this class sets or changes it.
        return "20190822122102";
    }


    public static long getSessionTime() {
        // Returns the user id held by UserSession; no session time is stored here.
        return UserSession.INSTANCE.getUserId();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUserIdentity() {
        return userIdentity;
    }

    /**
     * Starts as a DefaultImageLoader, which loads nothing. setImageLoader replaces it, and passing
     * null makes getImageLoader return null.
     */
    private static IImageLoader imageLoader = new DefaultImageLoader();

    private static boolean cloudEnabled;

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static IAppCallback getAppCallback() {
        return appCallback;
    }

    public static IGamePlayTimeCallback getPlayTimeCallback() {
        return playTimeCallback;
    }

    public static IGameAdCallback getAdCallback() {
        return adCallback;
    }

    public static boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        GlobalConfig.appContext = context;
    }

    public static void setUserIdentity(String userIdentity) {
        GlobalConfig.userIdentity = userIdentity;
    }

    public static void setApplication(Application application) {
        GlobalConfig.application = application;
    }

    public static void setCloudEnabled(boolean cloudEnabled) {
        GlobalConfig.cloudEnabled = cloudEnabled;
    }

    public static void setDebugMode(boolean debugMode) {
        GlobalConfig.debugMode = debugMode;
    }

    public static void setAppKey(String appKey) {
        GlobalConfig.appKey = appKey;
    }

    public static void setImageLoader(IImageLoader imageLoader) {
        GlobalConfig.imageLoader = imageLoader;
    }

    public static void setAppCallback(IAppCallback appCallback) {
        GlobalConfig.appCallback = appCallback;
    }

    public static void setPlayTimeCallback(IGamePlayTimeCallback playTimeCallback) {
        GlobalConfig.playTimeCallback = playTimeCallback;
    }

    public static void setAdCallback(IGameAdCallback adCallback) {
        GlobalConfig.adCallback = adCallback;
    }

}
