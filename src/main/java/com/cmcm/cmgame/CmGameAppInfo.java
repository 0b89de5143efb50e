/*
 * Immutable holder for the app id passed to its constructor.
 */
package com.cmcm.cmgame;

/**
 * 接入应用的信息
 */
public class CmGameAppInfo {
    private final String appId;

    public CmGameAppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
