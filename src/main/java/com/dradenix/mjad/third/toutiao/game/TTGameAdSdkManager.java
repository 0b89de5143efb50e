package com.dradenix.mjad.third.toutiao.game;

/**
 * Keeps the parameters of the Pangle mini game opened last, for its landing page.
 */
public class TTGameAdSdkManager {
    private static TTGameSDKParams params;

    private TTGameAdSdkManager() {
    }

    public static synchronized void initGameSdk(TTGameSDKParams gameSDKParams) {
        params = gameSDKParams;
    }

    static synchronized TTGameSDKParams getParams() {
        return params;
    }
}
