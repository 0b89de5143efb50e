package com.cmcm.cmgame;

import com.cmcm.cmgame.localdata.GlobalConfig;

/**
 * 小游戏 SDK 入口
 */
public final class CmGameSdk {

    public static final CmGameSdk INSTANCE = new CmGameSdk();

    private CmGameSdk() {
    }

    /**
     * The app's info; its id is the app key set in {@link GlobalConfig}.
     */
    public CmGameAppInfo getCmGameAppInfo() {
        return new CmGameAppInfo(GlobalConfig.getAppKey());
    }
}
